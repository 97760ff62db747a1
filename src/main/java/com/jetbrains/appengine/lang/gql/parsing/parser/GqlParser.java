/*
 * Builds the syntax tree for one GQL query from PsiBuilder's token stream. GqlParser.parse wraps
 * the whole input in a file node and hands the builder to GqlParsing. GqlParsing.parse tries the
 * clauses in a fixed order: SELECT, FROM, WHERE, ORDER BY, LIMIT, OFFSET. Each clause is optional
 * and opens its own node only when its keyword is the current token. WHERE descends through
 * conjunctions, comparisons, IN tests, ANCESTOR tests, literals and bindings. Errors are recorded
 * on the builder rather than thrown, so parsing carries on to the end and any leftover tokens are
 * flagged one by one.
 */
package com.jetbrains.appengine.lang.gql.parsing.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.appengine.lang.gql.parsing.GqlTokenTypes;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;
import com.jetbrains.appengine.ui.AppEngineBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Implementing GqlTokenTypes lets the parsing code name token constants such as SELECT or COLON
 * without qualification.
 */
public class GqlParser implements PsiParser, GqlTokenTypes {

    @Override
    @NotNull
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        // With an empty set, no token type is treated as a comment, so the builder hides no token
        // from the parser as a comment.
        builder.enforceCommentTokens(TokenSet.EMPTY);

        PsiBuilder.Marker marker = builder.mark();

        GqlParsing parsing = new GqlParsing(builder);
        parsing.parse();

        marker.done(GqlElementTypes.GQL_FILE);

        // getTreeBuilt needs every marker opened during parsing to have been done or dropped,
        // which each parse method below ensures before it returns.
        return builder.getTreeBuilt();
    }

    public static class GqlParsing extends Parsing {

        public GqlParsing(PsiBuilder builder) {
            super(builder);
        }

        /**
         * Because each clause is tried once in this order, a clause that comes too late is not
         * parsed. For "LIMIT 5 WHERE x = 1", LIMIT consumes "LIMIT 5", OFFSET sees WHERE and does
         * nothing, and WHERE, x, = and 1 then each get an "Unexpected token" error.
         */
        public void parse() {
            PsiBuilder.Marker marker = mark();
            parseSelect();
            parseFrom();
            parseWhere();
            parseOrder();
            parseLimit();
            parseOffset();
            consumeUnexpectedTokens();
            marker.done(GqlElementTypes.QUERY);
        }

        private void consumeUnexpectedTokens() {
            while (!eof()) {
                errorToken("Unexpected token");
            }
        }

        private void parseSelect() {
            if (hasTokenType(SELECT)) {
                PsiBuilder.Marker marker = mark();
                advance();
                if (hasTokenType(STAR, ID)) {
                    // An identifier other than __key__ is reported but still wrapped as
                    // SELECT_FIELDS, so the tree keeps its shape.
                    if (hasTokenType(ID) && !"__key__".equals(getTokenText())) {
                        error("* or __key__ expected");
                    }
                    createTokenElement(GqlElementTypes.SELECT_FIELDS);
                } else {
                    error("* or __key__ expected");
                }
                marker.done(GqlElementTypes.SELECT);
            }
        }

        private void parseFrom() {
            if (hasTokenType(FROM)) {
                PsiBuilder.Marker marker = mark();
                advance();
                if (hasTokenType(ID)) {
                    createTokenElement(GqlElementTypes.CLASS_NAME);
                } else {
                    error("ID expected");
                }
                marker.done(GqlElementTypes.FROM);
            }
        }

        private boolean parseWhere() {
            if (hasTokenType(WHERE)) {
                PsiBuilder.Marker marker = mark();
                advance();

                // parseConjunction returns false only when no expression starts at all, for
                // example "WHERE" followed by ORDER.
                if (!parseConjunction()) error("Expression expected");

                marker.done(GqlElementTypes.WHERE);
            }
            return true;
        }

        /**
         * Builds AND nodes that nest to the left. For "a = 1 AND b = 2 AND c = 3" the first done
         * covers "a = 1 AND b = 2", precede opens a marker in front of it, and the second done
         * gives AND(AND(a=1, b=2), c=3). The marker left open after the loop is dropped, so a
         * single comparison gets no AND node.
         */
        private boolean parseConjunction() {
            PsiBuilder.Marker marker = mark();
            if (!parseExpression()) {
                marker.drop();
                return false;
            }
            while (hasTokenType(AND)) {
                advance();

                if (!parseExpression()) {
                    error("Expression expected");
                }
                marker.done(GqlElementTypes.AND);
                // precede starts a new marker before the AND node just closed, so the next AND can
                // enclose it.
                marker = marker.precede();
            }
            marker.drop();
            return true;
        }

        /**
         * Returns false, consuming nothing, only when the current token is neither an identifier
         * nor ANCESTOR.
         */
        private boolean parseExpression() {
            if (hasTokenType(ID)) {

                PsiBuilder.Marker marker = mark();
                createTokenElement(GqlElementTypes.PROPERTY);

                if (hasTokenType(LT, GT, LTE, GTE, EQ, NEQ)) {
                    // Only the = token is wrapped as EQ; every other comparison operator is
                    // wrapped as NEQ.
                    createTokenElement(hasTokenType(EQ) ? GqlElementTypes.EQ : GqlElementTypes.NEQ);
                    if (hasTokenType(COLON)) {
                        parseBinding();
                    } else {
                        // Passing true lets an identifier start an object literal here, as in "p =
                        // Name(1, 2)".
                        parseLiteral(true);
                    }
                    marker.done(GqlElementTypes.COMPARE);
                } else if (hasTokenType(IN)) {
                    createTokenElement(GqlElementTypes.EQ);
                    if (hasTokenType(COLON)) {
                        parseBinding();
                    } else {
                        parseArgumentList();
                    }
                    marker.done(GqlElementTypes.IN);
                } else {
                    // The marker is dropped, so the property element stays but no COMPARE or IN
                    // node encloses it.
                    error(AppEngineBundle.message("parser-error.operation-expected"));
                    marker.drop();
                }
            } else if (hasTokenType(ANCESTOR)) {
                PsiBuilder.Marker marker = mark();
                advance();
                if (hasTokenType(IS)) {
                    advance();
                } else {
                    error("IS expected");
                }
                if (hasTokenType(COLON)) {
                    parseBinding();
                } else if (hasTokenType(ID)) {
                    // When the identifier's text is KEY in any case, an argument list must follow,
                    // as in "ANCESTOR IS KEY(:1)".
                    boolean keyUsed = "KEY".equalsIgnoreCase(getTokenText());
                    createTokenElement(GqlElementTypes.PROPERTY);
                    if (keyUsed) {
                        parseArgumentList();
                    }
                } else {
                    error("ID or key expected");
                }

                marker.done(GqlElementTypes.ANCESTOR);
            } else {
                return false;
            }

            return true;
        }

        /**
         * When it returns false, nothing has been consumed and an error has been reported.
         * Argument lists pass false, so an object literal cannot be nested inside another.
         */
        private boolean parseLiteral(boolean allowObjectLiteral) {
            if (hasTokenType(INT_LITERAL)) {
                createTokenElement(GqlElementTypes.INT_LITERAL);
            } else if (hasTokenType(FLOAT_LITERAL)) {
                createTokenElement(GqlElementTypes.FLOAT_LITERAL);
            } else if (hasTokenType(STRING_LITERAL)) {
                createTokenElement(GqlElementTypes.STRING_LITERAL);
            } else if (hasTokenType(TRUE, FALSE)) {
                createTokenElement(GqlElementTypes.BOOLEAN_LITERAL);
            } else if (hasTokenType(NULL)) {
                createTokenElement(GqlElementTypes.NULL_LITERAL);
            } else if (hasTokenType(ID) && allowObjectLiteral) {
                parseObjectLiteral();
            } else {
                error("Literal expected");
                return false;
            }
            return true;
        }

        private void parseObjectLiteral() {
            PsiBuilder.Marker marker = mark();
            createTokenElement(GqlElementTypes.OBJECT_LITERAL_TYPE);
            parseArgumentList();
            marker.done(GqlElementTypes.OBJECT_LITERAL);
        }

        /**
         * A missing "(" is reported and parsing continues with the arguments. The method returns
         * as soon as one argument is neither a binding nor a literal, without checking for ")".
         */
        private void parseArgumentList() {

            if (hasTokenType(LPAREN)) {
                advance();
            } else {
                error("( expected");
            }

            if (!parseArgument()) return;

            while (hasTokenType(COMMA)) {
                advance();
                if (!parseArgument()) return;
            }

            if (hasTokenType(RPAREN)) {
                advance();
            } else {
                error(") expected");
            }
        }

        private boolean parseArgument() {
            if (hasTokenType(COLON)) {
                parseBinding();
                return true;
            } else {
                return parseLiteral(false);
            }
        }

        private void parseOrder() {

            if (hasTokenType(ORDER)) {
                PsiBuilder.Marker marker = mark();
                advance();

                if (hasTokenType(BY)) {
                    advance();
                } else {
                    error("BY expected");
                }

                parseOrderProperty();
                while (hasTokenType(COMMA)) {
                    advance();
                    parseOrderProperty();
                }

                marker.done(GqlElementTypes.ORDER);
            }
        }

        /**
         * The identifier is consumed with advance rather than wrapped, so the raw ID token and any
         * ASC or DESC element sit directly in the PROPERTY node. When no identifier follows,
         * nothing is consumed or reported.
         */
        private void parseOrderProperty() {
            if (hasTokenType(ID)) {
                PsiBuilder.Marker marker = mark();
                advance();
                if (hasTokenType(ASC)) {
                    createTokenElement(GqlElementTypes.ASC);
                } else if (hasTokenType(DESC)) {
                    createTokenElement(GqlElementTypes.DESC);
                }
                marker.done(GqlElementTypes.PROPERTY);
            }
        }

        /**
         * Callers call this only when the current token is COLON, which the first advance
         * consumes. ":1" gives a positional binding and ":name" a named one.
         */
        private void parseBinding() {
            PsiBuilder.Marker marker = mark();
            advance();
            if (hasTokenType(INT_LITERAL)) {
                createTokenElement(GqlElementTypes.INT_LITERAL);
            } else if (hasTokenType(ID)) {
                createTokenElement(GqlElementTypes.PARAM_NAME);
            } else {
                error("int or name expected");
            }
            marker.done(GqlElementTypes.BINDING);
        }

        private void parseLimit() {
            if (hasTokenType(LIMIT)) {
                PsiBuilder.Marker marker = mark();

                advance();
                if (hasTokenType(INT_LITERAL)) {
                    createTokenElement(GqlElementTypes.INT_LITERAL);
                } else {
                    error("int expected");
                }

                // A second integer after a comma is optional. "LIMIT 5, 10" yields two INT_LITERAL
                // children.
                if (hasTokenType(COMMA)) {
                    advance();
                    if (hasTokenType(INT_LITERAL)) {
                        createTokenElement(GqlElementTypes.INT_LITERAL);
                    } else {
                        error("int expected");
                    }
                }

                marker.done(GqlElementTypes.LIMIT);
            }
        }

        private void parseOffset() {
            if (hasTokenType(OFFSET)) {
                PsiBuilder.Marker marker = mark();

                advance();
                if (hasTokenType(INT_LITERAL)) {
                    createTokenElement(GqlElementTypes.INT_LITERAL);
                } else {
                    error("int expected");
                }

                marker.done(GqlElementTypes.OFFSET);
            }
        }
    }
}
