/*
 * Wires the Django template language into the platform's parsing pipeline. Text is tokenized by
 * `DjangoTemplateLexer` and parsed by `DjangoTemplateParser` into a tree rooted at
 * `DJANGO_TEMPLATE_FILE`. Its nodes become PSI elements through `DjangoExpressionASTFactory`. The
 * whitespace, comment and string-literal sets from `DjangoTemplateTokenTypes` tell the platform
 * which tokens to skip, treat as comments or treat as literals.
 */
package com.jetbrains.django.lang.template.parsing;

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
import com.jetbrains.django.lang.template.DjangoTemplateFileType;
import com.jetbrains.django.lang.template.parsing.lexer.DjangoTemplateLexer;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParser;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoExpressionASTFactory;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateParserDefinition implements ParserDefinition{
  @NotNull
  public Lexer createLexer(Project project) {
    return new DjangoTemplateLexer();
  }

  /**
   * The same element type is passed to `DjangoTemplateFileImpl` in `createFile`, so the root node
   * type and the file's PSI agree.
   */
  public IFileElementType getFileNodeType() {
    return DjangoTemplateElementTypes.DJANGO_TEMPLATE_FILE;
  }

  @NotNull
  public TokenSet getWhitespaceTokens() {
    return DjangoTemplateTokenTypes.WHITESPACES;
  }

  @NotNull
  public TokenSet getCommentTokens() {
    // Only the tokens in this set are reported as comments; the unmatched and block-end delimiter
    // types in the token interface are not.
    return DjangoTemplateTokenTypes.COMMENT_TOKENS;
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    return DjangoTemplateTokenTypes.STRING_LITERALS;
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    // Every view provider gets a file of the Django template file type, whatever its underlying
    // virtual file.
    return new DjangoTemplateFileImpl(viewProvider, DjangoTemplateElementTypes.DJANGO_TEMPLATE_FILE, DjangoTemplateFileType.INSTANCE);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Every token pair may be joined or separated freely, so no spacing is required between any
    // two tokens.
    return SpaceRequirements.MAY;
  }

  @NotNull
  public PsiElement createElement(ASTNode node) {
    // Every AST node, not only expression nodes, is turned into PSI by this factory.
    return DjangoExpressionASTFactory.create(node);
  }

  public PsiParser createParser(Project project) {
    return new DjangoTemplateParser();
  }
}
