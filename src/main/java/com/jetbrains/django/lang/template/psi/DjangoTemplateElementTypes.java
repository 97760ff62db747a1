/*
 * Declares the node types of the Django template PSI tree as shared constants that the parser
 * creates and PSI code checks. TEMPLATE_DATA is a TemplateDataElementType, so text lexed as
 * TEMPLATE_CHARACTERS forms the data-language tree, and the Django parts of the file show up in
 * that tree as DJANGO_INJECTION_IN_HTML outer elements. DJANGO_TEMPLATE_FILE is the root type of
 * the Django-language tree. Every other constant is a DjangoElementType that names one kind of
 * expression or tag node.
 */
package com.jetbrains.django.lang.template.psi;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

/**
 * Interface fields are implicitly public static final and are built once, when the interface is
 * initialized. Element types are compared by identity, as in
 * DjangoTemplatePsiUtil.isTemplateCharacters, so each constant must stay a single shared instance.
 */
public interface DjangoTemplateElementTypes
{
  /**
   * The argument order matters: TEMPLATE_CHARACTERS marks the tokens copied into the data-language
   * tree, and DJANGO_INJECTION_IN_HTML is the type of the placeholders that stand in for the
   * Django ranges.
   */
  TemplateDataElementType TEMPLATE_DATA = new TemplateDataElementType("DJANGO_TEMPLATE_DATA", DjangoTemplateLanguage.INSTANCE, 
                                                                      DjangoTemplateTokenTypes.TEMPLATE_CHARACTERS, 
                                                                      DjangoTemplateTokenTypes.DJANGO_INJECTION_IN_HTML);


  /**
   * Tying this type to DjangoTemplateLanguage.INSTANCE makes it the root node of the
   * template-language file in a view provider.
   */
  IFileElementType DJANGO_TEMPLATE_FILE = new IFileElementType("DJANGO_TEMPLATE_FILE", DjangoTemplateLanguage.INSTANCE);
  IElementType XML_TAG = new DjangoElementType("DJANGO_TEMPLATE_XML_TAG");

  IElementType VAR = new DjangoElementType("VAR");

  IElementType MEMBER = new DjangoElementType("MEMBER");
  IElementType MEMBER_NAME = new DjangoElementType("MEMBER_NAME");
  IElementType TAG_NAME = new DjangoElementType("TAG_NAME");
  IElementType FILTER_NAME = new DjangoElementType("FILTER_NAME");
  IElementType IN = new DjangoElementType("IN");
  IElementType NOT = new DjangoElementType("NOT");
  IElementType FROM = new DjangoElementType("FROM");
  IElementType LOGICAL = new DjangoElementType("LOGICAL");
  IElementType FILTERS = new DjangoElementType("FILTERS");
  IElementType RELATION = new DjangoElementType("RELATION");
  IElementType FILTER = new DjangoElementType("FILTER");
  IElementType STRING = new DjangoElementType("STRING");
  IElementType NUMBER = new DjangoElementType("NUMBER");
  IElementType NAMED_EXPR = new DjangoElementType("NAMED_EXPR");

  IElementType IF_TAG = new DjangoElementType("IF_TAG");
  IElementType FOR_TAG = new DjangoElementType("FOR_TAG");
  IElementType FILTER_TAG = new DjangoElementType("FILTER_TAG");
  IElementType INCLUDE_EXTENDS_TAG = new DjangoElementType("INCLUDE_EXTENDS_TAG");
  IElementType WITH_TAG = new DjangoElementType("WITH_TAG");
  /**
   * The debug name "REGROUP" does not match the field name, so PSI tree dumps and toString output
   * show REGROUP rather than REGROUP_TAG.
   */
  IElementType REGROUP_TAG = new DjangoElementType("REGROUP");
  IElementType BLOCKTRANS_TAG = new DjangoElementType("BLOCKTRANS_TAG");
  IElementType LOAD_TAG = new DjangoElementType("LOAD_TAG");
  IElementType URL_TAG = new DjangoElementType("URL_TAG");
  IElementType BLOCK_TAG = new DjangoElementType("BLOCK_TAG");
  IElementType TAG = new DjangoElementType("TAG");
  /**
   * The debug name "CYCLE" is what PSI dumps print for this field.
   */
  IElementType CYCLE_TAG = new DjangoElementType("CYCLE");
  IElementType STATIC_PREFIX = new DjangoElementType("STATIC_PREFIX");
  IElementType STATIC_TAG = new DjangoElementType("STATIC_TAG");
  IElementType ASSIGNMENT = new DjangoElementType("ASSIGNMENT");
  IElementType BLOCK_NAME = new DjangoElementType("BLOCK_NAME");
  /**
   * PSI dumps print this type as END_BLOCK_NAME, not END_BLOCK_TAG.
   */
  IElementType END_BLOCK_TAG = new DjangoElementType("END_BLOCK_NAME");
  IElementType URL_VIEW_NO_QUOTES = new DjangoElementType("URL_VIEW_NO_QUOTES");
  IElementType URL_VIEW_IN_QUOTES = new DjangoElementType("URL_VIEW_IN_QUOTES");
  IElementType AS_ID = new DjangoElementType("AS_ID");
  IElementType URL_TAG_ARGUMENT = new DjangoElementType("URL_TAG_ARGUMENT");
  IElementType URL_TAG_ARGUMENT_NAME = new DjangoElementType("URL_TAG_ARGUMENT_NAME");
  IElementType URL_TAG_ARGUMENT_VALUE = new DjangoElementType("URL_TAG_ARGUMENT_VALUE");
}
