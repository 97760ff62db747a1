// Stand-in for the host's class: parses a regular expression into nested groups, each holding the
// pattern between its parentheses.
package org.intellij.lang.regexp;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lexer.LexerBase;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.intellij.lang.regexp.psi.RegExpGroup;
import org.intellij.lang.regexp.psi.RegExpPattern;

import org.jetbrains.annotations.NotNull;

public class RegExpParserDefinition implements ParserDefinition {
  public static final IFileElementType REGEXP_FILE = new IFileElementType("REGEXP_FILE", RegExpLanguage.INSTANCE);
  public static final IElementType GROUP = new IElementType("GROUP", RegExpLanguage.INSTANCE);
  public static final IElementType PATTERN = new IElementType("PATTERN", RegExpLanguage.INSTANCE);

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new RegExpLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return (root, builder) -> {
      PsiBuilder.Marker file = builder.mark();
      while (!builder.eof()) {
        parsePattern(builder);
        if (!builder.eof()) builder.advanceLexer();
      }
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  private static void parsePattern(PsiBuilder builder) {
    PsiBuilder.Marker pattern = builder.mark();
    while (!builder.eof() && builder.getTokenType() != RegExpLexer.GROUP_END) {
      if (builder.getTokenType() == RegExpLexer.GROUP_BEGIN) {
        PsiBuilder.Marker group = builder.mark();
        builder.advanceLexer();
        parsePattern(builder);
        if (!builder.eof()) builder.advanceLexer();
        group.done(GROUP);
      }
      else {
        builder.advanceLexer();
      }
    }
    pattern.done(PATTERN);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return REGEXP_FILE;
  }

  @NotNull
  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.EMPTY;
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
  public PsiElement createElement(ASTNode node) {
    return node.getElementType() == GROUP ? new RegExpGroup(node) : new RegExpPattern(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PsiFileBase(viewProvider, RegExpLanguage.INSTANCE) {
      @NotNull
      @Override
      public FileType getFileType() {
        return RegExpFileType.INSTANCE;
      }
    };
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }

  static final IFileElementType FILE = new IFileElementType("REGEXP_FILE", RegExpLanguage.INSTANCE);
  static final IElementType GROUP_BEGIN = new IElementType("GROUP_BEGIN", RegExpLanguage.INSTANCE);
  static final IElementType GROUP_END = new IElementType("GROUP_END", RegExpLanguage.INSTANCE);
  static final IElementType CHARACTER = new IElementType("CHARACTER", RegExpLanguage.INSTANCE);

  private static void parseSequence(PsiBuilder builder) {
    while (!builder.eof() && builder.getTokenType() != GROUP_END) {
      if (builder.getTokenType() == GROUP_BEGIN) {
        PsiBuilder.Marker group = builder.mark();
        builder.advanceLexer();
        parseSequence(builder);
        if (builder.getTokenType() == GROUP_END) builder.advanceLexer();
        else builder.error("Unclosed group");
        group.done(GROUP);
      }
      else {
        builder.advanceLexer();
      }
    }
  }
}
