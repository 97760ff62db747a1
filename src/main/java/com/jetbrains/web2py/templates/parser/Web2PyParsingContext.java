/*
 * Supplies the parsers for a tag's code. Statements go through Web2PyStatementParsing. Expressions
 * go through the Python expression parser, with name references typed as REFERENCE, which
 * Web2PyASTFactory turns into Web2PyReferenceExpression.
 */
package com.jetbrains.web2py.templates.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.parsing.ExpressionParsing;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.StatementParsing;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.web2py.templates.psi.Web2PyElementTypes;

/** A tag's code: web2py's statement parsing, and names as web2py references. */
public class Web2PyParsingContext extends ParsingContext {
  private final StatementParsing statementParser = new Web2PyStatementParsing(this);
  private final ExpressionParsing expressionParser = new ExpressionParsing(this) {
    @Override
    protected IElementType getReferenceType() {
      return Web2PyElementTypes.REFERENCE;
    }
  };

  public Web2PyParsingContext(PsiBuilder builder) {
    // Parses at the default Python language level, not at one taken from the project or the file.
    super(builder, LanguageLevel.getDefault(), null);
  }

  @Override
  public StatementParsing getStatementParser() {
    return statementParser;
  }

  @Override
  public ExpressionParsing getExpressionParser() {
    return expressionParser;
  }
}
