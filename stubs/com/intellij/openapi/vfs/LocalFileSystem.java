// Stand-in for the host's class: the local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.impl.VirtualFileSystemEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  @NotNull
  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    return file.exists() ? new VirtualFileSystemEntry(file) : null;
  }

  /** Files are read from disk each time, so there is nothing to refresh. */
  @Nullable
  public VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return findFileByPath(path);
  }


  /** Files are read from disk each time, so there is nothing to refresh. */
  public void refresh(boolean asynchronous) {
  }


  @Nullable
  public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    return findFileByIoFile(file);
  }
}
