// Stand-in for the host's class: adjacent string literals read as one value (prefixes, quotes and the common
// escapes handled).
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class PyStringLiteralExpressionImpl extends PyExpressionImpl implements PyStringLiteralExpression {
  public PyStringLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyStringLiteralExpression(this);
  }

  /** The references the registered providers give the string. */
  @Override
  @NotNull
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  @NotNull
  public List<TextRange> getStringValueTextRanges() {
    List<TextRange> result = new ArrayList<TextRange>();
    int elementStart = getTextRange().getStartOffset();
    for (ASTNode part : getNode().getChildren(PyTokenTypes.STRING_NODES)) {
      result.add(valueRange(part.getText()).shiftRight(part.getStartOffset() - elementStart));
    }
    return result;
  }

  /** The value's range of a literal in one part; of several, as the interface gives it. */
  @Override
  public TextRange getStringValueTextRange() {
    List<TextRange> ranges = getStringValueTextRanges();
    return ranges.size() == 1 ? ranges.get(0) : PyStringLiteralExpression.super.getStringValueTextRange();
  }

  @Override
  @NotNull
  public String getStringValue() {
    StringBuilder value = new StringBuilder();
    for (ASTNode part : getNode().getChildren(PyTokenTypes.STRING_NODES)) {
      String text = part.getText();
      TextRange range = valueRange(text);
      String content = text.substring(range.getStartOffset(), range.getEndOffset());
      value.append(text.substring(0, prefixLength(text)).toLowerCase().contains("r") ? content : unescape(content));
    }
    return value.toString();
  }

  private static int prefixLength(String text) {
    int quote = 0;
    while (quote < text.length() && text.charAt(quote) != '\'' && text.charAt(quote) != '"') quote++;
    return quote;
  }

  /** Where the value of one literal lies: after its prefix and opening quotes, before the closing ones if any. */
  private static TextRange valueRange(String text) {
    int quote = prefixLength(text);
    int quotes = text.startsWith("\'\'\'", quote) || text.startsWith("\"\"\"", quote) ? 3 : 1;
    int start = Math.min(quote + quotes, text.length());
    boolean closed = text.length() - quotes >= start && text.endsWith(text.substring(quote, start));
    return new TextRange(start, closed ? text.length() - quotes : text.length());
  }

  private static String unescape(String text) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c != '\\' || i + 1 == text.length()) {
        result.append(c);
        continue;
      }
      char next = text.charAt(++i);
      int index = "ntr0\\'\"".indexOf(next);
      if (index >= 0) result.append("\n\t\r\0\\'\"".charAt(index));
      else if (next != '\n') result.append(c).append(next);
    }
    return result.toString();
  }
}
