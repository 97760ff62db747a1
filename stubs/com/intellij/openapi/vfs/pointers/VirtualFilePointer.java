// Stand-in for the host's interface: a pointer to a file that may come and go.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFilePointer {
  VirtualFile getFile();
}
