// Stand-in for the host's class: helpers for dotted names and string literals.
package com.jetbrains.python;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonStringUtil {
  /** The part before the first delimiter; the whole when there is none. */
  @NotNull
  public static String getFirstPrefix(@NotNull String s, @NotNull String delimiter) {
    int index = s.indexOf(delimiter);
    return index < 0 ? s : s.substring(0, index);
  }

  /** The part after the last delimiter; the whole when there is none. */
  @NotNull
  public static String getLastSuffix(@NotNull String s, @NotNull String delimiter) {
    int index = s.lastIndexOf(delimiter);
    return index < 0 ? s : s.substring(index + delimiter.length());
  }

  /** The part after the first delimiter; the whole when there is none. */
  @NotNull
  public static String removeFirstPrefix(@NotNull String s, @NotNull String delimiter) {
    int index = s.indexOf(delimiter);
    return index < 0 ? s : s.substring(index + delimiter.length());
  }

  /** The part before the last delimiter; the whole when there is none. */
  @NotNull
  public static String removeLastSuffix(@NotNull String s, @NotNull String delimiter) {
    int index = s.lastIndexOf(delimiter);
    return index < 0 ? s : s.substring(0, index);
  }

  /** The text with the part after the last delimiter (the whole, when there is none) replaced. */
  @NotNull
  public static String replaceLastSuffix(@NotNull String s, @NotNull String delimiter, @NotNull String newSuffix) {
    int index = s.lastIndexOf(delimiter);
    return index < 0 ? newSuffix : s.substring(0, index + delimiter.length()) + newSuffix;
  }

  /** The longest dotted tail of the full name that the text starts with; null when there is none. */
  @Nullable
  public static String intersect(@NotNull String fullName, @NotNull String text) {
    for (int start = 0; start < fullName.length(); start = fullName.indexOf('.', start) + 1) {
      String tail = fullName.substring(start);
      if (text.startsWith(tail)) return tail;
      if (fullName.indexOf('.', start) < 0) break;
    }
    return null;
  }

  /** The range of the part after the last delimiter. */
  @NotNull
  public static TextRange lastSuffixTextRange(@NotNull String s, @NotNull String delimiter) {
    int index = s.lastIndexOf(delimiter);
    return new TextRange(index < 0 ? 0 : index + delimiter.length(), s.length());
  }

  /** The range of a string literal's value in its text. */
  @NotNull
  public static TextRange getTextRange(@NotNull PsiElement element) {
    String text = element.getText();
    int start = 0;
    while (start < text.length() && "rRuUbB".indexOf(text.charAt(start)) >= 0) start++;
    boolean quoted = start < text.length() && (text.charAt(start) == '\'' || text.charAt(start) == '"');
    return quoted && text.length() - start >= 2 ? new TextRange(start + 1, text.length() - 1) : new TextRange(0, text.length());
  }

  @Nullable
  public static String getStringValue(@Nullable PsiElement element) {
    if (element instanceof PyStringLiteralExpression) return ((PyStringLiteralExpression)element).getStringValue();
    return element == null ? null : getTextRange(element).substring(element.getText());
  }

  @NotNull
  public static String stripQuotesAroundValue(@NotNull String text) {
    return com.intellij.openapi.util.text.StringUtil.stripQuotesAroundValue(text);
  }
}
