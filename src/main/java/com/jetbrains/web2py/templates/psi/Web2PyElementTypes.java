package com.jetbrains.web2py.templates.psi;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.python.psi.PyFileElementType;
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;

public interface Web2PyElementTypes {
  IFileElementType FILE = new PyFileElementType(Web2PyLanguage.INSTANCE);
  /** The template data tree: the template text, with the tags as outer elements. */
  IElementType TEMPLATE_DATA = new TemplateDataElementType("WEB2PY_TEMPLATE_DATA", Web2PyLanguage.INSTANCE, Web2PyTokenTypes.TEMPLATE_CHARACTERS,
                                                           new IElementType("WEB2PY_FRAGMENT", Web2PyLanguage.INSTANCE));
  /** "{{ ... }}" */
  IElementType WEB2PY_TAG = new IElementType("WEB2PY_TAG", Web2PyLanguage.INSTANCE);
  /** A name in a tag's code (a Web2PyReferenceExpression). */
  IElementType REFERENCE = new IElementType("REFERENCE", Web2PyLanguage.INSTANCE);
}
