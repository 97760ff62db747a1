package com.jetbrains.mako;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.mako.psi.impl.MakoFileElementType;
import com.jetbrains.mako.psi.impl.MakoFunction;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStubElementType;
import com.jetbrains.python.psi.stubs.PyFunctionStub;

/** The node types of the Mako tree (the tokens are MakoTokenTypes). */
public interface MakoElementTypes {
  IFileElementType FILE = new MakoFileElementType();
  /** The template data tree: the template text, with the Mako parts as outer elements. */
  IElementType TEMPLATE_DATA = new TemplateDataElementType("MAKO_TEMPLATE_DATA", MakoLanguage.INSTANCE, MakoTokenTypes.TEMPLATE_CHARACTERS,
                                                           new IElementType("MAKO_FRAGMENT", MakoLanguage.INSTANCE));
  IElementType TEXT = new IElementType("TEXT", MakoLanguage.INSTANCE);
  IElementType CONTROL_BLOCK = new IElementType("CONTROL_BLOCK", MakoLanguage.INSTANCE);
  IElementType MAKO_STATEMENT_LIST = new IElementType("MAKO_STATEMENT_LIST", MakoLanguage.INSTANCE);
  /** A name in Python code (a MakoExpr). */
  IElementType REFERENCE = new IElementType("REFERENCE", MakoLanguage.INSTANCE);
  IElementType OPEN_TAG = new IElementType("OPEN_TAG", MakoLanguage.INSTANCE);
  IElementType CLOSE_TAG = new IElementType("CLOSE_TAG", MakoLanguage.INSTANCE);
  IElementType TAG_BLOCK = new IElementType("TAG_BLOCK", MakoLanguage.INSTANCE);
  IElementType TAG_ATTRIBUTE = new IElementType("TAG_ATTRIBUTE", MakoLanguage.INSTANCE);
  IElementType TAG_ATTRIBUTE_VALUE = new IElementType("TAG_ATTRIBUTE_VALUE", MakoLanguage.INSTANCE);
  IElementType FUNCTION_SIGNATURE = new IElementType("FUNCTION_SIGNATURE", MakoLanguage.INSTANCE);
  IElementType FUNCTION_NAME = new IElementType("FUNCTION_NAME", MakoLanguage.INSTANCE);
  IElementType EXPRESSION_SUBSTITUTION = new IElementType("EXPRESSION_SUBSTITUTION", MakoLanguage.INSTANCE);
  IElementType PYTHON_TAG = new IElementType("PYTHON_TAG", MakoLanguage.INSTANCE);
  /** A def: its opening tag, its body as statement list, its closing tag; a Python function node. */
  PyStubElementType<PyFunctionStub, PyFunction> MAKO_FUNCTION = new PyStubElementType<PyFunctionStub, PyFunction>("MAKO_FUNCTION", MakoFunction::new);
}
