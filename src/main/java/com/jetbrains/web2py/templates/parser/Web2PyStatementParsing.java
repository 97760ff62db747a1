package com.jetbrains.web2py.templates.parser;

import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.StatementParsing;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;

/** Python statements in a tag: "}}" also ends a statement; a statement that cannot end where it should is an error that ends the tag. */
public class Web2PyStatementParsing extends StatementParsing {
  private boolean hasError;

  public Web2PyStatementParsing(ParsingContext context) {
    super(context, null);
  }

  @Override
  public void parseStatement() {
    super.parseStatement();
    if (!myBuilder.eof() && !atEndOfStatement() && !atAnyOfTokens(PyTokenTypes.INDENT, PyTokenTypes.DEDENT, PyTokenTypes.INCONSISTENT_DEDENT)) {
      hasError = true;
    }
  }

  @Override
  protected boolean atEndOfStatement() {
    return super.atEndOfStatement() || atToken(Web2PyTokenTypes.WEB2PY_TAG_END);
  }

  public boolean isHasError() {
    return hasError;
  }

  public void setHasError(boolean hasError) {
    this.hasError = hasError;
  }
}
