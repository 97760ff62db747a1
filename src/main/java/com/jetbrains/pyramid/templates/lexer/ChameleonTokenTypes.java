package com.jetbrains.pyramid.templates.lexer;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.pyramid.templates.ChameleonLanguage;

/** Tokens of Chameleon templates; inside attribute values and "${ }" the lexer gives the Python tokens. */
public interface ChameleonTokenTypes {
  IElementType TEMPLATE_CHARACTERS = new IElementType("TEMPLATE_CHARACTERS", ChameleonLanguage.INSTANCE);
  /** The "tal:", "metal:" and "i18n:" prefixes of an attribute, then its name ("repeat"). */
  IElementType TAL_STATEMENT = new IElementType("TAL_STATEMENT", ChameleonLanguage.INSTANCE);
  IElementType METAL_STATEMENT = new IElementType("METAL_STATEMENT", ChameleonLanguage.INSTANCE);
  IElementType I18N_STATEMENT = new IElementType("I18N_STATEMENT", ChameleonLanguage.INSTANCE);
  IElementType TAL_STATEMENT_NAME = new IElementType("TAL_STATEMENT_NAME", ChameleonLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", ChameleonLanguage.INSTANCE);
  IElementType ATTR_START_DELIM = new IElementType("ATTR_START_DELIM", ChameleonLanguage.INSTANCE);
  IElementType ATTR_END_DELIM = new IElementType("ATTR_END_DELIM", ChameleonLanguage.INSTANCE);
  /** "${"; the Python tokens of the expression and its "}" follow. */
  IElementType SUBSTITUTION_EXPR = new IElementType("SUBSTITUTION_EXPR", ChameleonLanguage.INSTANCE);
}
