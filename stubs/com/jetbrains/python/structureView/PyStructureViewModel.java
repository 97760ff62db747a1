// Stand-in for the host's class: the structure view model of a Python file.
package com.jetbrains.python.structureView;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

public class PyStructureViewModel implements StructureViewModel {
  private final StructureViewTreeElement myRoot;
  private List<Sorter> mySorters = Arrays.asList();

  public PyStructureViewModel(@NotNull PsiFile file, @Nullable Editor editor, @NotNull StructureViewTreeElement root) {
    myRoot = root;
  }

  @Override
  @NotNull
  public StructureViewTreeElement getRoot() {
    return myRoot;
  }

  /** The orders the user may pick. */
  protected PyStructureViewModel withSorters(Sorter... sorters) {
    mySorters = Arrays.asList(sorters);
    return this;
  }

  /** The kinds of element the view may select when it follows the caret. */
  protected PyStructureViewModel withSuitableClasses(Class<?>... suitableClasses) {
    return this;
  }

  @Override
  @NotNull
  public Sorter[] getSorters() {
    return mySorters.toArray(new Sorter[0]);
  }

  @Override
  public Object getCurrentEditorElement() {
    return null;
  }
}
