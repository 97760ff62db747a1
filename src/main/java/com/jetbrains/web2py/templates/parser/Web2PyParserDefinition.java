/*
 * Connects the web2py template language to the IDE by supplying the indenting lexer and
 * Web2PyParser, naming FILE as the root node type, and turning AST nodes into PSI elements through
 * one AST factory created per definition instance.
 */
package com.jetbrains.web2py.templates.parser;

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
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.web2py.templates.lexer.Web2PyIndentingLexer;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyElementTypes;
import com.jetbrains.web2py.templates.psi.Web2PyFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyParserDefinition implements ParserDefinition, Web2PyElementTypes, Web2PyTokenTypes {
  private final Web2PyASTFactory astFactory;

  public Web2PyParserDefinition() {
    astFactory = new Web2PyASTFactory();
  }

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new Web2PyIndentingLexer();
  }

  @Override
  @Nullable
  public PsiParser createParser(Project project) {
    return new Web2PyParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return WHITESPACE_TOKENS;
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    // Only Python end-of-line comments count as comments, so the builder skips them the way it
    // skips whitespace.
    return TokenSet.create(PyTokenTypes.END_OF_LINE_COMMENT);
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    // No token type is treated as a string literal element.
    return TokenSet.EMPTY;
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    return astFactory.create(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider provider) {
    return new Web2PyFile(provider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // MAY lets any two adjacent tokens appear with or without a space between them.
    return SpaceRequirements.MAY;
  }
}
