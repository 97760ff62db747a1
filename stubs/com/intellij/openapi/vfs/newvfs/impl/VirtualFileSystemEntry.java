// Stand-in for the host's class: a file of the persistent file system; the local files here are plain VirtualFiles.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public abstract class VirtualFileSystemEntry extends VirtualFile {
  protected VirtualFileSystemEntry(File file) {
    super(file);
  }
}
