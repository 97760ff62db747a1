// Stand-in for the host's interface: string literals that are names, such as the keys of a template context.
package com.jetbrains.python.magicLiteral;

import com.jetbrains.python.psi.StringLiteralExpression;

public interface PyMagicLiteralExtensionPoint {
  boolean isMagicLiteral(StringLiteralExpression element);

  String getLiteralType();
}
