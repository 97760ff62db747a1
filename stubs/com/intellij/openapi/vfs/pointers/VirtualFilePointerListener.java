// Stand-in for the host's interface: told when pointed-to files change.
package com.intellij.openapi.vfs.pointers;

public interface VirtualFilePointerListener {
}
