// Stand-in for the host's class: shows PSI elements in a popup list.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

public class DefaultPsiElementCellRenderer {
  public String getElementText(PsiElement element) {
    return element.getText();
  }
}
