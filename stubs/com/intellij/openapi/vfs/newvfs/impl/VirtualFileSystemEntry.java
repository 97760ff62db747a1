// Stand-in for the host's class: a file of the persistent file system, as every local file is.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class VirtualFileSystemEntry extends VirtualFile {
  public VirtualFileSystemEntry(File file) {
    super(file);
  }
}
