// Stand-in for the host's interface: the file of an injected fragment, over its host file.
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFileWindow {
  VirtualFile getDelegate();
}
