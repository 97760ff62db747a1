/*
 * Declares the element types of the command line language. The lexer emits the four token types
 * plus whitespace, and the parser wraps tokens into command, option and argument nodes under the
 * file node.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/**
 * Tokens and nodes of the command line language.
 */
public interface CommandLineElementTypes {
  IFileElementType FILE = new IFileElementType("COMMAND_LINE_FILE", CommandLineLanguage.INSTANCE);

  /**
   * A blank-free word that is not an option name, including a lone "-" or a word that begins with
   * "=" after a space.
   */
  IElementType LITERAL = new IElementType("LITERAL", CommandLineLanguage.INSTANCE);
  IElementType SHORT_OPTION_NAME_TOKEN = new IElementType("SHORT_OPTION_NAME_TOKEN", CommandLineLanguage.INSTANCE);
  IElementType LONG_OPTION_NAME_TOKEN = new IElementType("LONG_OPTION_NAME_TOKEN", CommandLineLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", CommandLineLanguage.INSTANCE);

  IElementType COMMAND = new IElementType("COMMAND", CommandLineLanguage.INSTANCE);
  IElementType OPTION = new IElementType("OPTION", CommandLineLanguage.INSTANCE);
  IElementType ARGUMENT = new IElementType("ARGUMENT", CommandLineLanguage.INSTANCE);
}
