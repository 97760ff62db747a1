/*
 * Uses Python's expression parsing unchanged, except that name references are built with the
 * MakoElementTypes.REFERENCE type, so names inside template expressions become Mako reference
 * nodes.
 */
package com.jetbrains.mako.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.python.parsing.ExpressionParsing;
import com.jetbrains.python.parsing.ParsingContext;

/** Python expressions whose names are Mako references (MakoExpr). */
public class MakoExpressionParsing extends ExpressionParsing {
  public MakoExpressionParsing(ParsingContext context) {
    super(context);
  }

  @Override
  protected IElementType getReferenceType() {
    return MakoElementTypes.REFERENCE;
  }
}
