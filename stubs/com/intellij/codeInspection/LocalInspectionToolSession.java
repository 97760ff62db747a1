// Stand-in for the host's class: one run of the inspections over a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class LocalInspectionToolSession {
  private final PsiFile myFile;

  public LocalInspectionToolSession(@NotNull PsiFile file) {
    myFile = file;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }
}
