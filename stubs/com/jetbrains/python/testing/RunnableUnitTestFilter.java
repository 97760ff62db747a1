// Stand-in for the host's interface: tells whether a file holds tests that can be run.
package com.jetbrains.python.testing;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface RunnableUnitTestFilter {
  boolean isRunnableUnitTest(PsiFile file, @NotNull Module module);
}
