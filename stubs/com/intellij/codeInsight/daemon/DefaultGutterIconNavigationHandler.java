// Stand-in for the host's class: a gutter click that offers the elements in a list; no list is shown here.
package com.intellij.codeInsight.daemon;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;
import java.util.Collection;

public class DefaultGutterIconNavigationHandler<T extends PsiElement> implements GutterIconNavigationHandler<T> {
  public DefaultGutterIconNavigationHandler(Collection<? extends NavigatablePsiElement> elements, String title) {
  }

  protected DefaultPsiElementCellRenderer createListCellRenderer() {
    return new DefaultPsiElementCellRenderer();
  }

  @Override
  public void navigate(MouseEvent e, T element) {
  }
}
