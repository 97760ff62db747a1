// Stand-in for the host's class: marks roots of a module; a module's roots here are its content root, so this adds none.
package com.intellij.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiTestUtil {
  public static void addSourceRoot(Module module, VirtualFile root) {
  }
}
