// Stand-in for the host's class: renames a usage through its reference.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

public class RenameUtil {
  public static void rename(UsageInfo usage, String newName) {
    PsiElement element = usage.getElement();
    if (element == null) return;
    for (PsiReference reference : element.getReferences()) {
      reference.handleElementRename(newName);
    }
  }
}
