// Stand-in for the host's class: a file that stands for no file on disk.
package com.intellij.openapi.vfs.newvfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class StubVirtualFile extends VirtualFile {
  public StubVirtualFile() {
    super(new File(""));
  }
}
