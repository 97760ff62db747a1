// Stand-in for the host's class: the local file system.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  @NotNull
  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  @Override
  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    return file.exists() ? new VirtualFile(file) : null;
  }

  @Nullable
  public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    return findFileByIoFile(file);
  }
}
