// Stand-in for the host's class: paths between files and directories.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFileSystemItem;

import java.nio.file.Paths;

public class PsiFileSystemItemUtil {
  /** The path from the source's directory (or the source directory) to the destination, or null. */
  public static String getRelativePath(PsiFileSystemItem src, PsiFileSystemItem dst) {
    if (src.getVirtualFile() == null || dst.getVirtualFile() == null) return null;
    String from = src.isDirectory() ? src.getVirtualFile().getPath() : src.getVirtualFile().getParent().getPath();
    return Paths.get(from).relativize(Paths.get(dst.getVirtualFile().getPath())).toString().replace('\\', '/');
  }
}
