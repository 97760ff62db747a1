package com.jetbrains.mako;

import com.intellij.psi.tree.IElementType;

/**
 * Tokens of Mako templates; inside code the lexers give the Python tokens. MAKO_QUALIFIED_TAG_NAME
 * and CONTROL_STRUCTURE also type tree nodes.
 */
public interface MakoTokenTypes {
  IElementType TEMPLATE_CHARACTERS = new IElementType("TEMPLATE_CHARACTERS", MakoLanguage.INSTANCE);
  /** "## ..." to the end of the line, and "<%doc>...</%doc>". */
  IElementType COMMENT = new IElementType("COMMENT", MakoLanguage.INSTANCE);
  IElementType ERROR = new IElementType("ERROR", MakoLanguage.INSTANCE);
  IElementType PYTHON_CODE = new IElementType("PYTHON_CODE", MakoLanguage.INSTANCE);
  IElementType WHITESPACE = new IElementType("WHITESPACE", MakoLanguage.INSTANCE);

  /** "<%" opening a tag or a code block; "<%!" opening a module-level code block. */
  IElementType MAKO_TAG_START = new IElementType("MAKO_TAG_START", MakoLanguage.INSTANCE);
  IElementType MAKO_MODULE_TAG_START = new IElementType("MAKO_MODULE_TAG_START", MakoLanguage.INSTANCE);
  IElementType MAKO_END_TAG_START = new IElementType("MAKO_END_TAG_START", MakoLanguage.INSTANCE);
  IElementType MAKO_TAG_END = new IElementType("MAKO_TAG_END", MakoLanguage.INSTANCE);
  IElementType TAG_END = new IElementType("TAG_END", MakoLanguage.INSTANCE);
  IElementType EMPTY_TAG_END = new IElementType("EMPTY_TAG_END", MakoLanguage.INSTANCE);
  IElementType MAKO_TAG_NAME = new IElementType("MAKO_TAG_NAME", MakoLanguage.INSTANCE);
  IElementType MAKO_QUALIFIED_TAG_NAME = new IElementType("MAKO_QUALIFIED_TAG_NAME", MakoLanguage.INSTANCE);
  IElementType MAKO_COLON = new IElementType("MAKO_COLON", MakoLanguage.INSTANCE);
  IElementType MAKO_EQ = new IElementType("MAKO_EQ", MakoLanguage.INSTANCE);

  IElementType ATTR_NAME = new IElementType("ATTR_NAME", MakoLanguage.INSTANCE);
  IElementType ATTR_START_DELIM = new IElementType("ATTR_START_DELIM", MakoLanguage.INSTANCE);
  IElementType ATTR_END_DELIM = new IElementType("ATTR_END_DELIM", MakoLanguage.INSTANCE);
  IElementType ATTR_VALUE = new IElementType("ATTR_VALUE", MakoLanguage.INSTANCE);
  /** The value of a "name" attribute that is no function signature. */
  IElementType ATTR_ID = new IElementType("ATTR_ID", MakoLanguage.INSTANCE);

  /** "${" and "}" around an expression substitution. */
  IElementType SUBSTITUTION_START = new IElementType("SUBSTITUTION_START", MakoLanguage.INSTANCE);
  IElementType SUBSTITUTION_END = new IElementType("SUBSTITUTION_END", MakoLanguage.INSTANCE);

  /** "% for", "% if", "% else" ... (the line's Python follows); "% endfor" ... */
  IElementType CONTROL_STRUCTURE = new IElementType("CONTROL_STRUCTURE", MakoLanguage.INSTANCE);
  IElementType CONTROL_STRUCTURE_END = new IElementType("CONTROL_STRUCTURE_END", MakoLanguage.INSTANCE);
}
