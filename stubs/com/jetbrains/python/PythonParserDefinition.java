// Stand-in for the host's class: how Python is lexed (in the version of the interpreter), parsed and given PSI (each node
// type makes its own PSI).
package com.jetbrains.python;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.lexer.PythonIndentingLexer;
import com.jetbrains.python.parsing.PyParser;
import com.jetbrains.python.psi.PyElementType;
import com.jetbrains.python.psi.PyFileElementType;
import com.jetbrains.python.psi.PyStubElementType;
import com.jetbrains.python.psi.impl.PyElementImpl;
import com.jetbrains.python.psi.impl.PyFileImpl;
import com.jetbrains.python.sdk.PythonSdkType;

import org.jetbrains.annotations.NotNull;

public class PythonParserDefinition implements ParserDefinition {
  private static final IFileElementType PYTHON_FILE = new PyFileElementType(PythonLanguage.getInstance());

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new PythonIndentingLexer(PythonSdkType.getLanguageLevelForSdk(PythonSdkType.findPythonSdk(null)));
  }

  @Override
  public PsiParser createParser(Project project) {
    return new PyParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return PYTHON_FILE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return PyTokenTypes.WHITESPACE_OR_LINEBREAK;
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    return TokenSet.create(PyTokenTypes.END_OF_LINE_COMMENT);
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    return PyTokenTypes.STRING_NODES;
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    if (type instanceof PyElementType) return ((PyElementType)type).createElement(node);
    if (type instanceof PyStubElementType) return ((PyStubElementType<?, ?>)type).createElement(node);
    return new PyElementImpl(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PyFileImpl(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Always MAY in this stub, while the host's definition requires a line break after an
    // end-of-line comment.
    return SpaceRequirements.MAY;
  }
}
