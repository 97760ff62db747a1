/*
 * Wires the Chameleon language into the platform: ChameleonFlexLexer tokens feed ChameleonParser,
 * which builds a FILE tree whose nodes ChameleonASTFactory turns into PSI under a ChameleonFile.
 */
package com.jetbrains.pyramid.templates.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.pyramid.templates.lexer.ChameleonFlexLexer;
import com.jetbrains.pyramid.templates.psi.ChameleonElementTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonFile;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;

public class ChameleonParserDefinition implements ParserDefinition {
  private final ChameleonASTFactory astFactory = new ChameleonASTFactory();

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new ChameleonFlexLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new ChameleonParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return ChameleonElementTypes.FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    // Python whitespace and line breaks, including the SPACE tokens the lexer emits around '=',
    // are skipped by the builder, so the parser never sees them.
    return PyTokenTypes.WHITESPACE_OR_LINEBREAK;
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    // No token is treated as a comment, and none is treated as a string literal.
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    return astFactory.create(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new ChameleonFile(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // MAY lets any two tokens be joined or split without a required space or line break.
    return SpaceRequirements.MAY;
  }
}
