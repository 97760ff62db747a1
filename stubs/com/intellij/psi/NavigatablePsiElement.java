// Stand-in for the host's interface: a PSI element the editor can go to; here navigating does nothing.
package com.intellij.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
  String getName();

  default ItemPresentation getPresentation() {
    return null;
  }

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
}
