// Stand-in for the host's class: a gutter icon click that goes to one of the elements.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;
import java.util.Collection;

public class DefaultGutterIconNavigationHandler<T extends PsiElement> implements GutterIconNavigationHandler<T> {
  private final Collection<? extends NavigatablePsiElement> myReferences;
  private final String myTitle;

  public DefaultGutterIconNavigationHandler(Collection<? extends NavigatablePsiElement> references, String title) {
    myReferences = references;
    myTitle = title;
  }

  public Collection<? extends NavigatablePsiElement> getReferences() {
    return myReferences;
  }

  @Override
  public void navigate(MouseEvent e, T elt) {
    for (NavigatablePsiElement reference : myReferences) {
      reference.navigate(true);
      return;
    }
  }
}
