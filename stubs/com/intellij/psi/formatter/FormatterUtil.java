// Stand-in for the host's class: formatter helpers.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;

public class FormatterUtil {
  public static boolean containsWhiteSpacesOnly(ASTNode node) {
    return node != null && node.getText().trim().isEmpty();
  }
}
