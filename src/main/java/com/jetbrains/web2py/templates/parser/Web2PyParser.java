/*
 * Builds the PSI tree for a web2py template by placing the whole token stream under one root node
 * of the requested type and parsing only the spans between a tag-start and a tag-end token, each
 * of which becomes a WEB2PY_TAG node. Each parse call creates a fresh Parsing helper. That helper
 * walks tokens with parseFile and parseElement and passes each piece of tag content to
 * parseTagContent. The content parser reuses the Python expression, function and statement parsers
 * from one shared parsing context, and it pushes an empty scope before a function or statement
 * parse and pops it afterwards.
 */
package com.jetbrains.web2py.templates.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyElementTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Web2PyParser implements PsiParser, Web2PyElementTypes, Web2PyTokenTypes {
  @Override
  @NotNull
  public ASTNode parse(IElementType type, PsiBuilder builder) {
    // The root marker is opened before any token is consumed, so root.done covers the full file,
    // including the text outside tags.
    final PsiBuilder.Marker root = builder.mark();

    Parsing parsing = new Parsing(builder);

    parsing.parseFile();

    root.done(type);

    return builder.getTreeBuilt();
  }

  private static class Parsing {
    private final PsiBuilder builder;
    /**
     * Keywords that take an expression and then a colon; def and except match earlier branches in
     * parseTagContent, so only the rest of these reach the generic compound branch.
     */
    private final TokenSet compoundKeywords = TokenSet.create(PyTokenTypes.IF_KEYWORD, PyTokenTypes.FOR_KEYWORD, PyTokenTypes.CLASS_KEYWORD, PyTokenTypes.DEF_KEYWORD, PyTokenTypes.ELIF_KEYWORD, PyTokenTypes.WHILE_KEYWORD, PyTokenTypes.EXCEPT_KEYWORD, PyTokenTypes.WITH_KEYWORD);
    protected ParsingContext myContext;

    public Parsing(PsiBuilder builder) {
      this.builder = builder;
      // The context is built on the same builder, so every sub-parser it hands out advances the
      // same token stream and shares one scope stack.
      myContext = new Web2PyParsingContext(this.builder);
    }

    private void parseFile() {
      while (!builder.eof()) {
        parseElement();
      }
    }

    private void parseElement() {
      if (currentTokenType() == WEB2PY_TAG_START) {
        final PsiBuilder.Marker tag = mark();

        advance();

        // Each pass parses one statement of the tag; for {{if x:}} the first pass consumes 'if
        // x:', the loop then sees the tag end, and the tag is closed below.
        while (currentTokenType() != WEB2PY_TAG_END && !builder.eof()) {
          IElementType begin_type = currentTokenType();

          // This marker exists only so the bad-character case can rewind this pass; every other
          // path drops it.
          final PsiBuilder.Marker statement = builder.mark();

          // A true result ends the tag at once: the next token must be the tag end, or the tag is
          // given up with an error.
          if (parseTagContent()) {
            statement.drop();

            if (currentTokenType() != WEB2PY_TAG_END) {
              reportError("Closing '}}' expected.");
              // The tag is dropped rather than completed, so its tokens stay as loose children of
              // the root.
              tag.drop();
            }
            else {
              advance();
              tag.done(WEB2PY_TAG);
            }

            return;
          }

          // When a pass began at a bad character, the builder rewinds to where the pass began, so
          // the error lands on that character, which reportError then consumes.
          if (begin_type == PyTokenTypes.BAD_CHARACTER) {
            statement.rollbackTo();
            reportError("Closing '}}' expected.");
            tag.drop();

            return;
          }

          statement.drop();

          // Skips the line-structure tokens the indenting lexer emits between statements, so the
          // next pass or the end check sees real content.
          while (currentTokenType() == PyTokenTypes.STATEMENT_BREAK ||
                 currentTokenType() == PyTokenTypes.INDENT ||
                 currentTokenType() == PyTokenTypes.DEDENT ||
                 currentTokenType() == PyTokenTypes.INCONSISTENT_DEDENT) {
            advance();
          }
        }

        if (currentTokenType() != WEB2PY_TAG_END) {
          reportError("Closing '}}' expected.");
          tag.drop();
        }
        else {
          advance();
          tag.done(WEB2PY_TAG);
        }
      }
      else {
        // Text outside tags is consumed as plain leaf tokens directly under the root.
        advance();
      }
    }

    // Returns true when the tag content should be closed right away (mostly after an error).
    private boolean parseTagContent() {
      if (currentTokenType() == PyTokenTypes.EQ) {
        advance();
        myContext.getExpressionParser().parseExpression();
      }
      else if (currentTokenType() == WEB2PY_EXTEND || currentTokenType() == WEB2PY_INCLUDE) {
        advance();

        if (currentTokenType() == PyTokenTypes.SINGLE_QUOTED_STRING) {
          myContext.getExpressionParser().parseStringLiteralExpression();
        }
      }
      else if (currentTokenType() == WEB2PY_BLOCK) {
        advance();

        if (currentTokenType() == PyTokenTypes.IDENTIFIER) {
          advance();
        }
      }
      else if (currentTokenType() == PyTokenTypes.PASS_KEYWORD || currentTokenType() == WEB2PY_SUPER || currentTokenType() == WEB2PY_END) {
        advance();
      }
      else if (currentTokenType() == PyTokenTypes.ELSE_KEYWORD || currentTokenType() == PyTokenTypes.TRY_KEYWORD || currentTokenType() == PyTokenTypes.FINALLY_KEYWORD) {
        advance();

        if (currentTokenType() != PyTokenTypes.COLON) {
          reportError("Colon expected");

          return true;
        }

        advance();
      }
      else if (currentTokenType() == PyTokenTypes.DEF_KEYWORD) {
        // A def inside a tag is parsed in a fresh empty scope, which is popped right after the
        // declaration.
        myContext.pushScope(myContext.emptyParsingScope());
        myContext.getFunctionParser().parseFunctionDeclaration(builder.mark());
        myContext.popScope();
      }
      else if (currentTokenType() == PyTokenTypes.EXCEPT_KEYWORD) {
        advance();

        // A bare 'except:' ends the tag content at once without reporting an error.
        if (currentTokenType() == PyTokenTypes.COLON) {
          advance();

          return true;
        }
        else {
          myContext.getExpressionParser().parseExpression();

          if (currentTokenType() != PyTokenTypes.COLON) {
            reportError("Colon expected");
            return true;
          }

          advance();

          return false;
        }
      }
      else if (compoundKeywords.contains(currentTokenType())) {
        advance();

        myContext.getExpressionParser().parseExpression();

        if (currentTokenType() != PyTokenTypes.COLON) {
          reportError("Colon expected");
          return true;
        }

        advance();

        return false;
      }
      else {
        // The cast relies on the context's statement parser being a Web2PyStatementParsing.
        final Web2PyStatementParsing statementParser = (Web2PyStatementParsing)myContext.getStatementParser();

        myContext.pushScope(myContext.emptyParsingScope());

        statementParser.parseStatement();

        myContext.popScope();

        // The error flag is read and cleared, so the next statement starts with no error set.
        if (statementParser.isHasError()) {
          statementParser.setHasError(false);
          return true;
        }

        return false;
      }

      return false;
    }

    private IElementType currentTokenType() {
      return builder.getTokenType();
    }

    private PsiBuilder.Marker mark() {
      return builder.mark();
    }

    private void advance() {
      builder.advanceLexer();
    }

    /**
     * Places a zero-length error element just before the current token and then consumes that
     * token; a marker passed in is dropped afterwards.
     */
    private void errorAndAdvance(@Nullable PsiBuilder.Marker marker, String string) {
      mark().error(string);

      advance();

      if (marker != null) {
        marker.drop();
      }
    }

    private void reportError(String string) {
      errorAndAdvance(null, string);
    }
  }
}
