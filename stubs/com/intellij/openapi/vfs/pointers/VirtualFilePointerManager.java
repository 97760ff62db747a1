// Stand-in for the host's class: makes file pointers; here a pointer holds its file.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class VirtualFilePointerManager {
  private static final VirtualFilePointerManager ourInstance = new VirtualFilePointerManager();

  public static VirtualFilePointerManager getInstance() {
    return ourInstance;
  }

  @NotNull
  public VirtualFilePointer create(@NotNull final VirtualFile file, @NotNull Disposable parent, VirtualFilePointerListener listener) {
    return () -> file;
  }
}
