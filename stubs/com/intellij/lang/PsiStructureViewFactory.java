// Stand-in for the host's interface: the structure view of a file of a language.
package com.intellij.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface PsiStructureViewFactory {
  @Nullable
  StructureViewBuilder getStructureViewBuilder(PsiFile psiFile);
}
