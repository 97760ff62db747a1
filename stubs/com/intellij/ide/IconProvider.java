// Stand-in for the host's class: gives icons to PSI elements.
package com.intellij.ide;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public abstract class IconProvider {
  public abstract Icon getIcon(@NotNull PsiElement element, int flags);
}
