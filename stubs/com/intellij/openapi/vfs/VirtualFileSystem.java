// Stand-in for the host's class: a file system of virtual files.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public VirtualFile findFileByPath(String path) {
    return null;
  }

  /** Files are read from disk each time, so there is nothing to refresh. */
  public void refresh(boolean asynchronous) {
  }
}
