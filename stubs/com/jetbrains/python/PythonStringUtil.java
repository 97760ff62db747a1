// Stand-in for the host's class: helpers for dotted names and Python string literals.
package com.jetbrains.python;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StringLiteralExpression;

public class PythonStringUtil {
  /** The value of a string literal; the text of any other element (a number's digits, as a version tuple's parts are read). */
  public static String getStringValue(PsiElement element) {
    // another literal (a number of a version tuple) gives its text
    return element instanceof StringLiteralExpression ? ((StringLiteralExpression)element).getStringValue()
           : element == null ? null : getStringValue(element.getText());
  }

  /** The text of a literal without its prefix and quotes. */
  public static String getStringValue(String text) {
    return text == null ? null : stripQuotesAroundValue(text);
  }

  public static String stripQuotesAroundValue(String text) {
    int start = 0;
    while (start < text.length() && "uUbBrR".indexOf(text.charAt(start)) >= 0) start++;
    for (String quote : new String[]{"\"\"\"", "'''", "\"", "'"}) {
      if (text.startsWith(quote, start) && text.length() - start >= 2 * quote.length() && text.endsWith(quote)) {
        return text.substring(start + quote.length(), text.length() - quote.length());
      }
    }
    return text;
  }

  /** The range of a string literal's value in it; the whole element for others. */
  public static TextRange getTextRange(PsiElement element) {
    if (element instanceof PyStringLiteralExpression) {
      return ((PyStringLiteralExpression)element).getStringValueTextRanges().get(0);
    }
    return new TextRange(0, element.getTextLength());
  }

  /** The text before the first delimiter, or all of it. */
  public static String getFirstPrefix(String text, String delimiter) {
    int index = text.indexOf(delimiter);
    return index < 0 ? text : text.substring(0, index);
  }

  /** The text after the first delimiter, or "" without one. */
  public static String removeFirstPrefix(String text, String delimiter) {
    int index = text.indexOf(delimiter);
    return index < 0 ? "" : text.substring(index + delimiter.length());
  }

  /** The text after the last delimiter, or all of it. */
  public static String getLastSuffix(String text, String delimiter) {
    int index = text.lastIndexOf(delimiter);
    return index < 0 ? text : text.substring(index + delimiter.length());
  }

  /** The text before the last delimiter, or "" without one. */
  public static String removeLastSuffix(String text, String delimiter) {
    int index = text.lastIndexOf(delimiter);
    return index < 0 ? "" : text.substring(0, index);
  }

  public static String replaceLastSuffix(String text, String delimiter, String newSuffix) {
    int index = text.lastIndexOf(delimiter);
    return index < 0 ? newSuffix : text.substring(0, index + delimiter.length()) + newSuffix;
  }

  /** The longest dotted tail of the full name that the text starts with; null when there is none. */
  @org.jetbrains.annotations.Nullable
  public static String intersect(String fullName, String text) {
    for (int start = 0; ; start = fullName.indexOf('.', start) + 1) {
      if (text.startsWith(fullName.substring(start))) return fullName.substring(start);
      if (fullName.indexOf('.', start) < 0) return null;
    }
  }

  /** The range of the part after the last delimiter. */
  public static TextRange lastSuffixTextRange(String text, String delimiter) {
    int index = text.lastIndexOf(delimiter);
    return new TextRange(index < 0 ? 0 : index + delimiter.length(), text.length());
  }

  /** Names joined by '/', each a valid file name (no empty part). */
  public static boolean isPath(String text) {
    for (String part : text.split("/", -1)) {
      if (!com.intellij.util.PathUtil.isValidFileName(part)) return false;
    }
    return true;
  }
}
