// Stand-in for the host's class: shows PSI elements in a list.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;

public class DefaultPsiElementCellRenderer extends DefaultListCellRenderer {
  public String getElementText(PsiElement element) {
    return element.getText();
  }

  protected Icon getIcon(PsiElement element) {
    return null;
  }

  protected int getIconFlags() {
    return 0;
  }
}
