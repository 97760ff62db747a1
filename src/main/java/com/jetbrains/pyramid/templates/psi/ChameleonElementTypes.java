package com.jetbrains.pyramid.templates.psi;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.python.psi.PyFileElementType;

public interface ChameleonElementTypes {
  IFileElementType FILE = new PyFileElementType(ChameleonLanguage.INSTANCE);
  /** The markup tree: the template text, with the Chameleon parts as outer elements. */
  IElementType TEMPLATE_DATA = new TemplateDataElementType("CHAMELEON_TEMPLATE_DATA", ChameleonLanguage.INSTANCE,
                                                           ChameleonTokenTypes.TEMPLATE_CHARACTERS,
                                                           new IElementType("CHAMELEON_FRAGMENT", ChameleonLanguage.INSTANCE));
  /** tal:name="...", metal:..., i18n:... */
  IElementType ATTRIBUTE = new IElementType("ATTRIBUTE", ChameleonLanguage.INSTANCE);
  /** tal:repeat's value: the name defined and the sequence. */
  IElementType REPEAT = new IElementType("REPEAT", ChameleonLanguage.INSTANCE);
  /** "${...}" */
  IElementType SUBSTITUTION = new IElementType("SUBSTITUTION", ChameleonLanguage.INSTANCE);
  /** A name in an expression (a ChameleonReferenceExpression). */
  IElementType REFERENCE = new IElementType("REFERENCE", ChameleonLanguage.INSTANCE);
}
