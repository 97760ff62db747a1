// Stand-in for the host's class: a folder of a content root, held by a file pointer.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ContentFolder;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import org.jetbrains.annotations.NotNull;

public abstract class ContentFolderBaseImpl implements ContentFolder {
  protected ContentFolderBaseImpl(@NotNull VirtualFilePointer filePointer, @NotNull ContentEntryImpl contentEntry) {
  }
}
