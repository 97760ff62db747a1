// Stand-in for the host's class: the files inside jar archives; none here.
package com.intellij.openapi.vfs;

public class JarFileSystem extends VirtualFileSystem {
}
