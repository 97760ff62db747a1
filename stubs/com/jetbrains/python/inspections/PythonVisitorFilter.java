// Stand-in for the host's interface: lets a dialect turn off Python inspections and annotators in its files
// (registered as Pythonid.visitorFilter for a language).
package com.jetbrains.python.inspections;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface PythonVisitorFilter {
  boolean isSupported(@NotNull Class visitorClass, @NotNull PsiFile file);
}
