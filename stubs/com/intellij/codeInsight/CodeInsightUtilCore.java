// Stand-in for the host's class: code insight helpers.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class CodeInsightUtilCore {
  /** The element after pending reformatting; nothing is pending here. */
  public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element) {
    return element;
  }
}
