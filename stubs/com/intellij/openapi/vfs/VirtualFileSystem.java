// Stand-in for the host's class: a file system of virtual files.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public VirtualFile findFileByPath(String path) {
    return null;
  }
}
