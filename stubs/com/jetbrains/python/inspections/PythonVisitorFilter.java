// Stand-in for the host's interface: tells which Python inspections and annotators run on a dialect's files.
package com.jetbrains.python.inspections;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface PythonVisitorFilter {
  boolean isSupported(@NotNull Class visitorClass, @NotNull PsiFile file);
}
