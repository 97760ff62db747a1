/*
 * Declares the tree node types the Jinja2 parser builds on top of the Django template nodes: the
 * file root, the set, macro, call, import and from tags, macro parameters, test names after is,
 * and function calls. Each is a distinct instance, so nodes are told apart by identity, not by
 * their debug names.
 */
package com.jetbrains.jinja2.parsing;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.jinja2.Jinja2Language;

/**
 * The nodes of Jinja2 templates beyond those of Django templates.
 */
public interface Jinja2ElementTypes {
  IFileElementType JINJA2_TEMPLATE_FILE = new IFileElementType("JINJA2_TEMPLATE_FILE", Jinja2Language.INSTANCE);
  IElementType SET_TAG = new IElementType("SET_TAG", Jinja2Language.INSTANCE);
  IElementType MACRO_TAG = new IElementType("MACRO_TAG", Jinja2Language.INSTANCE);
  IElementType MACRO_PARAMETER = new IElementType("MACRO_PARAMETER", Jinja2Language.INSTANCE);
  IElementType FROM_TAG = new IElementType("FROM_TAG", Jinja2Language.INSTANCE);
  IElementType IMPORT_TAG = new IElementType("IMPORT_TAG", Jinja2Language.INSTANCE);
  IElementType CALL_TAG = new IElementType("CALL_TAG", Jinja2Language.INSTANCE);
  IElementType TEST_NAME = new IElementType("TEST_NAME", Jinja2Language.INSTANCE);
  IElementType FUNCTION_CALL = new IElementType("FUNCTION_CALL", Jinja2Language.INSTANCE);
}
