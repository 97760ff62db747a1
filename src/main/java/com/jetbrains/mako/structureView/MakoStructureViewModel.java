/*
 * Structure view model for a Mako file, rooted at a MakoStructureViewElement over the whole file.
 * The root and its nodes share the same template view provider. It declares PsiNamedElement as the
 * suitable element class and offers alphabetical sorting. Code blocks are shown as leaves, and no
 * node is forced to show an expander.
 */
package com.jetbrains.mako.structureView;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.mako.psi.impl.MakoCodeBlock;
import com.jetbrains.mako.psi.impl.MakoFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoStructureViewModel extends TextEditorBasedStructureViewModel implements StructureViewModel.ElementInfoProvider {
  private final MakoFile file;
  private final TemplateLanguageFileViewProvider viewProvider;
  private static final Class[] suitableClasses = new Class[] {
    PsiNamedElement.class
  };
  private static final Sorter[] sorters = new Sorter[] { Sorter.ALPHA_SORTER };

  public MakoStructureViewModel(MakoFile file, @Nullable Editor editor, TemplateLanguageFileViewProvider viewProvider) {
    // The editor may be null; the file is also kept locally for getPsiFile and the root.
    super(editor, file);
    this.file = file;
    this.viewProvider = viewProvider;
  }

  @Override
  protected PsiFile getPsiFile() {
    return file;
  }

  @NotNull
  protected Class[] getSuitableClasses() {
    Class[] result = suitableClasses;
    return result;
  }

  @NotNull
  @Override
  public StructureViewTreeElement getRoot() {
    // A new root node is built on each call over the same file and view provider.
    MakoStructureViewElement element = new MakoStructureViewElement(file, viewProvider);
    return element;
  }

  @NotNull
  @Override
  public Sorter[] getSorters() {
    Sorter[] result = sorters;
    return result;
  }

  @Override
  public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
    // Expanders appear only when a node actually has children.
    return false;
  }

  @Override
  public boolean isAlwaysLeaf(StructureViewTreeElement element) {
    // Code blocks never expand; every other node's expandability depends on its getChildren
    // result.
    return element.getValue() instanceof MakoCodeBlock;
  }
}
