// Stand-in for the host's class: a content root of a module's root model.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ContentEntryImpl implements ContentEntry {
  private final VirtualFile myFile;
  private final List<VirtualFile> mySourceFolders = new ArrayList<VirtualFile>();

  public ContentEntryImpl(VirtualFile file) {
    myFile = file;
  }

  @Override
  public VirtualFile getFile() {
    return myFile;
  }

  /**
   * The host returns the new SourceFolder; here the folder only goes into a list.
   */
  @Override
  public void addSourceFolder(@NotNull VirtualFile file, boolean isTestSource) {
    mySourceFolders.add(file);
  }
}
