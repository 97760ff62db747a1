// Stand-in for the host's class: a number literal.
package com.jetbrains.python.psi.impl;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.psi.PyNumericLiteralExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigInteger;

public class PyNumericLiteralExpressionImpl extends PyExpressionImpl implements PyNumericLiteralExpression {
  public PyNumericLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public boolean isIntegerLiteral() {
    return getNode().getElementType() == PyElementTypes.INTEGER_LITERAL_EXPRESSION;
  }

  @Override
  @Nullable
  public BigInteger getBigIntegerValue() {
    if (!isIntegerLiteral()) return null;
    String text = getText().replace("_", "").toLowerCase();
    if (text.endsWith("l")) text = text.substring(0, text.length() - 1);
    int radix = text.startsWith("0x") ? 16 : text.startsWith("0o") ? 8 : text.startsWith("0b") ? 2 : text.length() > 1 && text.startsWith("0") ? 8 : 10;
    return new BigInteger(radix == 10 ? text : text.substring(radix == 8 && text.charAt(1) != 'o' ? 1 : 2), radix);
  }
}
