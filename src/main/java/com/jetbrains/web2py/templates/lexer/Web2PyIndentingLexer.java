package com.jetbrains.web2py.templates.lexer;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.mako.lexer.MakoIndentingLexer;

/** The parser's lexer: Web2PyFlexLexer's tokens, with the Python statement structure added inside each "{{ }}". */
public class Web2PyIndentingLexer extends MakoIndentingLexer implements Web2PyTokenTypes {
  public Web2PyIndentingLexer() {
    super(new Web2PyFlexLexer());
  }

  @Override
  protected boolean opensCode(IElementType type, IElementType next) {
    return type == WEB2PY_TAG_START;
  }

  @Override
  protected boolean closesCode(IElementType type) {
    return type == WEB2PY_TAG_END;
  }
}
