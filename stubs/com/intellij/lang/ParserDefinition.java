// Stand-in for the host's interface: how a language is lexed, parsed and given PSI.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public interface ParserDefinition {
  @NotNull
  Lexer createLexer(Project project);

  PsiParser createParser(Project project);

  IFileElementType getFileNodeType();

  @NotNull
  TokenSet getWhitespaceTokens();

  @NotNull
  TokenSet getCommentTokens();

  @NotNull
  TokenSet getStringLiteralElements();

  @NotNull
  PsiElement createElement(ASTNode node);

  PsiFile createFile(FileViewProvider viewProvider);

  SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right);

  /**
   * Only MAY and MUST here; the platform's enum adds MUST_NOT and MUST_LINE_BREAK.
   */
  enum SpaceRequirements {
    MAY, MUST
  }
}
