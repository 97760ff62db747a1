// Stand-in for the host's interface: a number literal.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

import java.math.BigInteger;

public interface PyNumericLiteralExpression extends PyExpression {
  boolean isIntegerLiteral();

  /** The value of an integer literal, else null. */
  @Nullable
  BigInteger getBigIntegerValue();
}
