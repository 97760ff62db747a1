/*
 * Plugs Mako into the platform's parsing pipeline. MakoIndentingLexer produces tokens, MakoParser
 * builds the tree under the FILE root, createElement turns each node into PSI through the shared
 * factory, and createFile wraps the tree in a MakoFile. The whitespace and comment sets tell the
 * builder which tokens it skips between the parser's tokens.
 */
package com.jetbrains.mako.parser;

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
import com.jetbrains.mako.MakoElementTypes;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.lexer.MakoIndentingLexer;
import com.jetbrains.mako.psi.MakoASTFactory;
import com.jetbrains.mako.psi.impl.MakoFile;
import com.jetbrains.python.PyTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MakoParserDefinition implements ParserDefinition, MakoElementTypes, MakoTokenTypes {
  /**
   * A single factory instance serves every createElement call for this definition.
   */
  private final MakoASTFactory astFactory = new MakoASTFactory();

  @NotNull
  public Lexer createLexer(Project project) {
    return new MakoIndentingLexer();
  }

  @Nullable
  public PsiParser createParser(Project project) {
    return new MakoParser();
  }

  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @NotNull
  public TokenSet getWhitespaceTokens() {
    // Both Mako WHITESPACE and Python whitespace and line breaks count as whitespace, so line
    // breaks inside embedded Python code are skipped by the builder.
    return TokenSet.orSet(TokenSet.create(WHITESPACE), PyTokenTypes.WHITESPACE_OR_LINEBREAK);
  }

  @NotNull
  public TokenSet getCommentTokens() {
    return TokenSet.create(COMMENT);
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    // No token type is reported as a string literal.
    return TokenSet.EMPTY;
  }

  @NotNull
  public PsiElement createElement(ASTNode node) {
    return astFactory.create(node);
  }

  public PsiFile createFile(FileViewProvider fileViewProvider) {
    return new MakoFile(fileViewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Any two tokens may sit next to each other with or without a space between them.
    return SpaceRequirements.MAY;
  }
}
