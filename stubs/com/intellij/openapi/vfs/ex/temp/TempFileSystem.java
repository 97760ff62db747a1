// Stand-in for the host's class: the in-memory file system of the host's tests; it holds no files here.
package com.intellij.openapi.vfs.ex.temp;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

public class TempFileSystem extends VirtualFileSystem {
  private static final TempFileSystem ourInstance = new TempFileSystem();

  public static TempFileSystem getInstance() {
    return ourInstance;
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    return null;
  }
}
