// Stand-in for the host's class: renames a usage through its reference (the element's references when it has none).
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

public class RenameUtil {
  public static void rename(UsageInfo usage, String newName) {
    if (usage.getReference() != null) {
      usage.getReference().handleElementRename(newName);
      return;
    }
    PsiElement element = usage.getElement();
    if (element == null) return;
    for (PsiReference reference : element.getReferences()) {
      reference.handleElementRename(newName);
    }
  }
}
