// Stand-in for the host's interface: adds to the structure view of elements of a class.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface StructureViewExtension {
  @Nullable
  Object getCurrentEditorElement(Editor editor, PsiElement parent);
}
