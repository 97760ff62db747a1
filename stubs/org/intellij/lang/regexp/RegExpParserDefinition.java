// Stand-in for the host's class: lexes and parses regular expressions, down to their groups; the rest of a pattern
// is plain characters. "(", "(?:", "(?P<name>" and such open a group, ")" closes it; escapes and [classes] are
// single characters. A group holds the pattern between its parentheses.
package org.intellij.lang.regexp;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.intellij.lang.regexp.psi.RegExpGroup;
import org.intellij.lang.regexp.psi.RegExpPattern;

/**
 * Unlike the platform's RegExp support, this stub knows only groups. A token is '(' or a '(?'
 * opener, ')', or one CHARACTER covering a plain char, a two-char escape or a whole [class]. The
 * parser builds only GROUP nodes, each wrapping a PATTERN.
 */
public class RegExpParserDefinition implements ParserDefinition {
  static final IFileElementType FILE = new IFileElementType("REGEXP_FILE", RegExpLanguage.INSTANCE);
  static final IElementType GROUP_BEGIN = new IElementType("GROUP_BEGIN", RegExpLanguage.INSTANCE);
  static final IElementType GROUP_END = new IElementType("GROUP_END", RegExpLanguage.INSTANCE);
  static final IElementType CHARACTER = new IElementType("CHARACTER", RegExpLanguage.INSTANCE);
  static final IElementType GROUP = new IElementType("GROUP", RegExpLanguage.INSTANCE);
  static final IElementType PATTERN = new IElementType("PATTERN", RegExpLanguage.INSTANCE);

  @Override
  public Lexer createLexer(Project project) {
    return new LexerBase() {
      private CharSequence myBuffer;
      private int myStart;
      private int myEnd;
      private int myBufferEnd;

      @Override
      public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = startOffset;
        myBufferEnd = endOffset;
        advance();
      }

      @Override
      public int getState() {
        return 0;
      }

      @Override
      public IElementType getTokenType() {
        if (myStart >= myBufferEnd) return null;
        char c = myBuffer.charAt(myStart);
        return c == '(' ? GROUP_BEGIN : c == ')' ? GROUP_END : CHARACTER;
      }

      @Override
      public int getTokenStart() {
        return myStart;
      }

      @Override
      public int getTokenEnd() {
        return myEnd;
      }

      @Override
      public void advance() {
        myStart = myEnd;
        if (myStart >= myBufferEnd) return;
        String rest = myBuffer.subSequence(myStart, myBufferEnd).toString();
        int length = 1;
        if (rest.startsWith("\\") && rest.length() > 1) length = 2;
        else if (rest.startsWith("[")) {
          int close = rest.indexOf(']', rest.startsWith("[]") || rest.startsWith("[^]") ? rest.indexOf(']') + 1 : 1);
          length = close < 0 ? rest.length() : close + 1;
        }
        else if (rest.startsWith("(?P<") && rest.indexOf('>') > 0) length = rest.indexOf('>') + 1;
        else if (rest.startsWith("(?") && rest.length() > 2) length = 3;
        myEnd = myStart + length;
      }

      @Override
      public CharSequence getBufferSequence() {
        return myBuffer;
      }

      @Override
      public int getBufferEnd() {
        return myBufferEnd;
      }
    };
  }

  @Override
  public PsiParser createParser(Project project) {
    return (root, builder) -> {
      PsiBuilder.Marker file = builder.mark();
      parseSequence(builder);
      while (!builder.eof()) builder.advanceLexer();
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  private static void parseSequence(PsiBuilder builder) {
    while (!builder.eof() && builder.getTokenType() != GROUP_END) {
      if (builder.getTokenType() == GROUP_BEGIN) {
        PsiBuilder.Marker group = builder.mark();
        builder.advanceLexer();
        PsiBuilder.Marker pattern = builder.mark();
        parseSequence(builder);
        pattern.done(PATTERN);
        if (builder.getTokenType() == GROUP_END) builder.advanceLexer();
        else builder.error("Unclosed group");
        group.done(GROUP);
      }
      else {
        builder.advanceLexer();
      }
    }
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.EMPTY;
  }

  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    // Every other node, even a class or an escape, becomes a plain ASTWrapperPsiElement here,
    // while the platform gives those their own PSI types.
    return node.getElementType() == GROUP ? new RegExpGroup(node)
           : node.getElementType() == PATTERN ? new RegExpPattern(node) : new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new RegExpFile(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
