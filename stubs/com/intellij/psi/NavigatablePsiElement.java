// Stand-in for the host's interface: an element the editor can go to.
package com.intellij.psi;

import com.intellij.navigation.ItemPresentation;

import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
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

  String getName();

  default ItemPresentation getPresentation() {
    return null;
  }
}
