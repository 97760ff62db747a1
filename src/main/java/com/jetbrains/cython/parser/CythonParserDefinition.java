/*
 * Plugs the Cython lexer, parser, file node type and PSI file class into the Python parser
 * definition. Everything not overridden here is inherited from the Python definition.
 */
package com.jetbrains.cython.parser;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.cython.CythonLanguageDialect;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.python.PythonParserDefinition;

import org.jetbrains.annotations.NotNull;

public class CythonParserDefinition extends PythonParserDefinition {

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new CythonLexer();
  }

  @Override
  @NotNull
  public PsiParser createParser(final Project project) {
    return new CythonParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    // The file node type comes from the Cython dialect singleton, so trees built here carry that
    // dialect's file type.
    return CythonLanguageDialect.getInstance().getFileElementType();
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CythonFile(viewProvider);
  }
}
