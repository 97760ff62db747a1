/*
 * Provides the structure view for Cython files as a tree-based builder that creates a
 * CythonStructureViewModel for the file and the optional editor when one is requested.
 */
package com.jetbrains.cython.structureView;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.jetbrains.cython.psi.CythonFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonStructureViewFactory implements PsiStructureViewFactory {

  /**
   * The file must be a CythonFile; the cast runs only when the model is created, so a mismatch
   * shows up then rather than here.
   */
  public StructureViewBuilder getStructureViewBuilder(final PsiFile file) {
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        return new CythonStructureViewModel((CythonFile) file, editor);
      }
    };
  }
}
