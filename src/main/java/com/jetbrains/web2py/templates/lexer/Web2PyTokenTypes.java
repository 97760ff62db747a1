package com.jetbrains.web2py.templates.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.web2py.templates.Web2PyLanguage;

/** Tokens of web2py templates; inside "{{ }}" the lexers give the Python tokens. */
public interface Web2PyTokenTypes {
  IElementType TEMPLATE_CHARACTERS = new IElementType("TEMPLATE_CHARACTERS", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_TAG_START = new IElementType("WEB2PY_TAG_START", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_TAG_END = new IElementType("WEB2PY_TAG_END", Web2PyLanguage.INSTANCE);
  /** The directives that may open a tag's code: extend, include, block, super, end. */
  IElementType WEB2PY_EXTEND = new IElementType("WEB2PY_EXTEND", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_INCLUDE = new IElementType("WEB2PY_INCLUDE", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_BLOCK = new IElementType("WEB2PY_BLOCK", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_SUPER = new IElementType("WEB2PY_SUPER", Web2PyLanguage.INSTANCE);
  IElementType WEB2PY_END = new IElementType("WEB2PY_END", Web2PyLanguage.INSTANCE);

  TokenSet WHITESPACE_TOKENS = PyTokenTypes.WHITESPACE_OR_LINEBREAK;
}
