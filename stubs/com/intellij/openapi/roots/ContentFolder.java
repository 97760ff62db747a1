// Stand-in for the host's interface: a folder inside a content root (source, template, ...).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentFolder {
  VirtualFile getFile();
}
