/*
 * Reads string values and value ranges, handling Django template literals directly and deferring
 * every other element to the Python string helpers. It also scans template text backward from a
 * caret offset to tell whether the caret follows "{%" and to extract the tag-name prefix typed so
 * far.
 */
package com.jetbrains.django.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.python.PythonStringUtil;

import org.jetbrains.annotations.Nullable;

public class DjangoStringUtil {

  @Nullable
  public static String getStringValue(@Nullable final PsiElement element) {
    if (element instanceof DjangoStringLiteralImpl) {
      return ((DjangoStringLiteralImpl)element).getStringValue();
    }
    return PythonStringUtil.getStringValue(element);
  }

  public static TextRange getTextRange(PsiElement element) {
    if (element instanceof DjangoStringLiteralImpl){
      // The range is relative to the element and drops one character at each end, e.g. text 'abc'
      // of length 5 gives (1, 4).
      return TextRange.create(1, element.getText().length() - 1);
    }
    return PythonStringUtil.getTextRange(element);
  }

  public static boolean isAfterTagStart(String text, int position) {
    return endsWithWordBefore(text, position, "{%");
  }

  private static boolean endsWithWordBefore(String text, int position, String word) {
    int pos = position - 1;
    // Grows the suffix ending at position one character at a time while it remains a Java
    // identifier, then skips whitespace. For "{% bl" at position 5, pos stops at 2, moves to 1
    // past the space, and substring(0, 2) equals "{%". The pos > 0 check keeps the start index
    // non-negative for a two-character word.
    while (pos >= 0 && StringUtil.isJavaIdentifier(text.substring(pos, position))) {
      pos--;
    }
    while (pos >= 0 && Character.isWhitespace(text.charAt(pos))) {
      pos--;
    }
    return pos > 0 && pos + 1 <= text.length() && word.equals(text.substring(pos - word.length() + 1, pos + 1));
  }

  public static String findTagNamePrefix(String text, int position) {
    int pos = position - 1;
    // Uses the same identifier scan; the prefix is the identifier run just before position. For
    // "{% bl" at 5, that gives "bl"; if no identifier character precedes position, it gives "".
    while (pos >= 0 && StringUtil.isJavaIdentifier(text.substring(pos, position))) {
      pos--;
    }
    pos += 1;
    if (pos <= position) return text.substring(pos, position);
    return "";
  }

}
