// Stand-in for the host's class: a structure model of a file shown in an editor.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
  private final Editor myEditor;
  private final PsiFile myFile;

  protected TextEditorBasedStructureViewModel(@Nullable Editor editor, PsiFile file) {
    myEditor = editor;
    myFile = file;
  }

  protected PsiFile getPsiFile() {
    return myFile;
  }

  public final Editor getEditor() {
    return myEditor;
  }

  @NotNull
  protected Class[] getSuitableClasses() {
    return new Class[0];
  }

  public boolean shouldEnterElement(Object element) {
    return false;
  }

  /** The innermost element of a suitable class at the caret. */
  @Override
  public Object getCurrentEditorElement() {
    if (myEditor == null) return null;
    // This stub neither checks the file for null nor asks the file's view provider for the element
    // in the file's language, as the host does.
    PsiElement element = getPsiFile().findElementAt(myEditor.getCaretModel().getOffset());
    for (; element != null; element = element.getParent()) {
      for (Class suitable : getSuitableClasses()) {
        if (suitable.isInstance(element)) return element;
      }
    }
    return null;
  }

  @NotNull
  @Override
  public Sorter[] getSorters() {
    return new Sorter[0];
  }
}
