// Stand-in for the host's class: what "extend selection" selects around an element in HTML.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class HtmlSelectioner {
  public boolean canSelect(PsiElement e) {
    return true;
  }

  /** The element's own range. */
  public List<TextRange> select(PsiElement e, @NotNull CharSequence editorText, int cursorOffset, @NotNull Editor editor) {
    List<TextRange> result = new ArrayList<TextRange>();
    result.add(e.getTextRange());
    return result;
  }
}
