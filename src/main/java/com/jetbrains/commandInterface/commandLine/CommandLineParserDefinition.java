/*
 * Wires the command line language into the platform's parsing. It supplies the lexer and parser,
 * names the file node and the whitespace tokens, and maps each parsed node to its PSI class. The
 * language has no comment or string literal tokens.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineCommand;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineOption;

import org.jetbrains.annotations.NotNull;

public final class CommandLineParserDefinition implements ParserDefinition {
  @NotNull
  @Override
  public Lexer createLexer(final Project project) {
    return new CommandLineLexer();
  }

  @Override
  public PsiParser createParser(final Project project) {
    return new CommandLineParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return CommandLineElementTypes.FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    // The builder skips whitespace tokens, so the parser only ever sees the four language tokens.
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @NotNull
  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @NotNull
  @Override
  public PsiElement createElement(final ASTNode node) {
    if (node.getElementType() == CommandLineElementTypes.COMMAND) return new CommandLineCommand(node);
    if (node.getElementType() == CommandLineElementTypes.OPTION) return new CommandLineOption(node);
    // Any node that is neither a command nor an option becomes an argument; the file node itself
    // is made by createFile.
    return new CommandLineArgument(node);
  }

  @Override
  public PsiFile createFile(final FileViewProvider viewProvider) {
    return new CommandLineFile(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(final ASTNode left, final ASTNode right) {
    // Every pair of adjacent tokens is reported as needing a space between them.
    return SpaceRequirements.MUST;
  }
}
