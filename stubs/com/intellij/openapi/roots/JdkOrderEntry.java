// Stand-in for the host's interface: the SDK entry of a module's dependencies.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface JdkOrderEntry {
  VirtualFile[] getRootFiles(OrderRootType type);
}
