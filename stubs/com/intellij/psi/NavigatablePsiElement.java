// Stand-in for the host's interface: an element the editor can go to.
package com.intellij.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;

public interface NavigatablePsiElement extends PsiElement, NavigationItem {
  @Override
  default void navigate(boolean requestFocus) {
  }

  @Override
  default boolean canNavigate() {
    return true;
  }

  @Override
  default boolean canNavigateToSource() {
    return true;
  }

  default ItemPresentation getPresentation() {
    return null;
  }
}
