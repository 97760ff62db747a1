/*
 * Parses Cython C-style declarations into PSI nodes on top of the Python parser: base types,
 * declarators with pointer, reference, array and function parts, modifiers such as visibility,
 * api, inline and nogil, and exception clauses. A declaration is read as a base type
 * (parseBaseTypeDecl) followed by a declarator (parseNameDecl), which reports whether it declared
 * a variable, a function or nothing; parseComplexBaseTypeDecl and the template parameter list pair
 * the two this way. All methods share one PsiBuilder and advance it in place. Ambiguous syntax is
 * settled by lookahead markers that are rolled back, so the builder returns to where it was before
 * the real parse.
 */
package com.jetbrains.cython.parser;

import com.google.common.collect.ImmutableSet;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.cython.CythonNames;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.parsing.FunctionParsing;
import com.jetbrains.python.parsing.Parsing;
import com.jetbrains.python.parsing.ParsingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CythonDeclParsing extends Parsing {
    /**
     * Result of a declarator: EMPTY when the body consumed no name or pointer, FUNCTION when a
     * parameter list decides it, VARIABLE otherwise.
     */
    public enum DeclaratorType {
        EMPTY,
        VARIABLE,
        FUNCTION
    }

    protected CythonDeclParsing(ParsingContext context) {
        super(context);
    }

    @Override
    protected IElementType getReferenceType() {
        return CythonElementTypes.REFERENCE_EXPRESSION;
    }

    /**
     * Holds at most one modifier; the token is consumed only when its text is in
     * VISIBILITY_MODIFIERS, so an empty list means nothing was consumed.
     */
    protected List<String> parseVisibilityDecl() {
        final List<String> result = new ArrayList<String>();

        if (atToken(PyTokenTypes.IDENTIFIER)) {
            final String text = myContext.getBuilder().getTokenText();
            if (CythonNames.VISIBILITY_MODIFIERS.contains(text)) {
                result.add(text);
                nextToken();
            }
        }

        return result;
    }

    protected boolean parseApiDecl() {
        if (atToken(PyTokenTypes.IDENTIFIER, "api")) {
            nextToken();
            return true;
        }

        return false;
    }

    protected void parseInlineDecl() {
        if (atToken(PyTokenTypes.IDENTIFIER, "inline")) {
            nextToken();
        }
    }

    /**
     * Wraps the declarator in a NAME_DECL node. The kind is decided by the first part read, so for
     * "(*f)(int)" the grouped "(*f)" sets VARIABLE and the later parameter list leaves it
     * unchanged: a function pointer counts as a variable.
     */
    protected DeclaratorType parseNameDecl(boolean canBeEmpty, boolean requireName, boolean parseCanonicalName) {
        final PsiBuilder builder = myContext.getBuilder();
        final PsiBuilder.Marker decl = builder.mark();

        DeclaratorType result = DeclaratorType.EMPTY;
        DeclaratorType innerResult = DeclaratorType.EMPTY;

        if (atToken(PyTokenTypes.LPAR)) {
            final PsiBuilder.Marker paren = builder.mark();
            nextToken();

            // "()" or "(name" opens a parameter list, while "(*", "(&" or "(" plus a calling
            // convention opens a grouped declarator.
            if (atToken(PyTokenTypes.RPAR) || (atToken(PyTokenTypes.IDENTIFIER) && !CythonNames.CALLING_CONVENTIONS.contains(builder.getTokenText()))) {
                // Rolling back puts the builder on the "(" again so the parameter list parser sees
                // its opening paren.
                paren.rollbackTo();

                parseFunctionDeclTail();
                result = DeclaratorType.FUNCTION;

            } else {
                paren.drop();

                parseNameDecl(canBeEmpty, requireName, parseCanonicalName);
                checkMatches(PyTokenTypes.RPAR, "')' expected");

                result = DeclaratorType.VARIABLE;
            }

        } else {
            innerResult = parseDeclaratorBody(canBeEmpty, requireName, parseCanonicalName);

            // Nothing was declared, so no NAME_DECL node is built and any "[" or "(" suffix is
            // left for the caller.
            if (innerResult == DeclaratorType.EMPTY) {
                decl.drop();
                return innerResult;
            }
        }

        // Suffixes repeat, as in "a[2][3]" or "f(int)[4]"; only the first one may set the kind.
        while (atAnyOfTokens(PyTokenTypes.LBRACKET, PyTokenTypes.LPAR)) {
            if (atToken(PyTokenTypes.LBRACKET)) {
                parseArrayDecl();

                if (result == DeclaratorType.EMPTY) {
                    result = DeclaratorType.VARIABLE;
                }
            } else {
                parseFunctionDeclTail();

                if (result == DeclaratorType.EMPTY) {
                    result = DeclaratorType.FUNCTION;
                }
            }
        }

        decl.done(CythonElementTypes.NAME_DECL);

        // Reached with EMPTY only when no paren or suffix was seen, so a plain "x" passes the
        // body's VARIABLE through.
        return result == DeclaratorType.EMPTY ? innerResult : result;
    }

    /**
     * Reads the parts after a function name in fixed order: parameters, return annotation, nogil,
     * except clause, then "with gil"; a "with" without "gil" reports an error but parsing goes on.
     */
    private void parseFunctionDeclTail() {
        final FunctionParsing functionParser = getFunctionParser();
        functionParser.parseParameterList();
        functionParser.parseReturnTypeAnnotation();

        final PsiBuilder builder = myContext.getBuilder();

        parseNoGilDecl();
        parseExceptionDecl();

        if (atToken(PyTokenTypes.WITH_KEYWORD)) {
            nextToken();

            if (atToken(PyTokenTypes.IDENTIFIER, "gil")) {
                nextToken();
            } else {
                builder.error("'gil' expected");
            }
        }
    }

    protected boolean parseNoGilDecl() {
        if (atToken(PyTokenTypes.IDENTIFIER, "nogil")) {
            nextToken();
            return true;
        }

        return false;
    }

    /**
     * Size is optional, so both "[]" and "[N]" build an ARRAY_DECL node.
     */
    private void parseArrayDecl() {
        assertCurrentToken(PyTokenTypes.LBRACKET);

        final PsiBuilder.Marker marker = myContext.getBuilder().mark();
        nextToken();

        if (!atToken(PyTokenTypes.RBRACKET)) {
            getExpressionParser().parseExpression();
        }
        checkMatches(PyTokenTypes.RBRACKET, "']' expected");
        marker.done(CythonElementTypes.ARRAY_DECL);
    }

    /**
     * Accepts "except *", "except +" with an optional name expression after it, "except ?value"
     * and "except value", all inside one EXCEPTION_DECL node.
     */
    private void parseExceptionDecl() {
        if (atToken(PyTokenTypes.EXCEPT_KEYWORD)) {
            final PsiBuilder.Marker except = myContext.getBuilder().mark();
            nextToken();

            if (atToken(PyTokenTypes.MULT)) {
                nextToken();
            } else {
                if (atToken(PyTokenTypes.PLUS)) {
                    nextToken();
                    if (atToken(PyTokenTypes.IDENTIFIER)) {
                        getParsingContext().getExpressionParser().parseExpression();
                    }
                }
                else {
                    if (atToken(CythonTokenTypes.QUESTION)) {
                        nextToken();
                    }

                    getExpressionParser().parseSingleExpression(false);
                }
            }

            except.done(CythonElementTypes.EXCEPTION_DECL);
        }
    }

    /**
     * Pointer and reference prefixes recurse into parseNameDecl, so "**p" nests one NAME_DECL per
     * level.
     */
    private DeclaratorType parseDeclaratorBody(boolean canBeEmpty, boolean requireName, boolean parseCanonicalName) {
        parseCallingConvention();

        if (atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP)) {
            nextToken();
            final DeclaratorType innerDeclType = parseNameDecl(canBeEmpty, requireName, parseCanonicalName);

            // A bare "*" with nothing after it still declares a pointer, hence VARIABLE instead of
            // EMPTY; a bare "&" returns the inner EMPTY.
            if (innerDeclType != DeclaratorType.EMPTY) {
                return innerDeclType;
            }

            return DeclaratorType.VARIABLE;
        }

        if (atToken(PyTokenTypes.AND)) {
            nextToken();
            return parseNameDecl(canBeEmpty, requireName, parseCanonicalName);
        }

        final PsiBuilder builder = myContext.getBuilder();
        final PsiBuilder.Marker name = builder.mark();
        // Both markers start at the name so that "x = value" can become an ASSIGNMENT_STATEMENT
        // whose inner TARGET_EXPRESSION covers the name.
        final PsiBuilder.Marker assignment = builder.mark();

        if (!atToken(PyTokenTypes.IDENTIFIER)) {
            name.drop();
            assignment.drop();

            // With requireName false a missing name is accepted silently, as for abstract
            // declarators.
            if (requireName)
                builder.error("identifier expected");

            return DeclaratorType.EMPTY;
        } else {
            // canBeEmpty means the declarator must be abstract, so a name here is reported but
            // still parsed.
            if (canBeEmpty) {
                builder.error("declarator should be empty");
            }
        }

        // Operator overload names are recognised only when a name is required; they build no name
        // node.
        if ("operator".equals(builder.getTokenText()) && requireName) {
            nextToken();

            final String tokenText = builder.getTokenText();

            final ImmutableSet<String> opSet = ImmutableSet.of(
                    "+", "-", "*", "/",
                    "<", "=", ">", "!",
                    "%", "&", "|", "(",
                    "[", "^", "~", ",",
                    "+=", "-=", "*=", "/=",
                    "<=", "==", ">=", "!=",
                    "%=", "&=", "|=", "^=");

            if (opSet.contains(tokenText)) {
                nextToken();
                // The token after the operator is read before any further step, so "operator++"
                // can be recognised from "+" followed by "+".
                final String token2Text = builder.getTokenText();

                // "operator()" and "operator[]" must be closed by their matching bracket, checked
                // by text through the String overload below.
                if ("(".equals(tokenText)) {
                    checkMatches(")", "')' expected");
                }
                else if ("[".equals(tokenText)) {
                    checkMatches("]", "']' expected");
                }
                else if (ImmutableSet.of("+", "-", "|", "&").contains(tokenText) && tokenText.equals(token2Text)) {
                    nextToken();
                }
                else if ("=".equals(token2Text) && "~".equals(tokenText)) {
                    nextToken();
                }
            }

            assignment.drop();
            name.drop();

            return DeclaratorType.VARIABLE;

        }

        nextToken();
        // An optional C-level name string may follow the identifier.
        parseCanonicalName();

        // Only callers passing parseCanonicalName take "= expr" as an initializer; otherwise the
        // "=" is left for them.
        if (atToken(PyTokenTypes.EQ) && parseCanonicalName) {
            assignment.done(PyElementTypes.TARGET_EXPRESSION);
            nextToken();

            getExpressionParser().parseSingleExpression(false);

            name.done(PyElementTypes.ASSIGNMENT_STATEMENT);
        } else {
            assignment.drop();
            name.drop();
        }

        return DeclaratorType.VARIABLE;
    }

    private void parseCallingConvention() {
        // A calling convention identifier becomes its own CALLING_CONVENTION_DECL token element
        // before the declarator.
        if (atToken(PyTokenTypes.IDENTIFIER) && CythonNames.CALLING_CONVENTIONS.contains(myBuilder.getTokenText())) {
            buildTokenElement(CythonElementTypes.CALLING_CONVENTION_DECL, myBuilder);
        }
    }

    protected void parseCanonicalName() {
        // Protected so subclasses can change how the string after a name is read.
        getExpressionParser().parseStringLiteralExpression();
    }

    protected void parseBaseTypeDecl(boolean escape) {
        if (atToken(PyTokenTypes.LPAR)) {
            parseComplexBaseTypeDecl(escape);
        } else {
            parseSimpleBaseTypeDecl(escape);
        }
    }

    /**
     * Parses "(T *)"-like types: a nested base type and an abstract declarator (no name required,
     * no canonical name), closed by ")".
     */
    private void parseComplexBaseTypeDecl(boolean escape) {
        final PsiBuilder.Marker declMarker = myContext.getBuilder().mark();
        nextToken();

        parseBaseTypeDecl(escape);
        parseNameDecl(true, false, false);
        checkMatches(PyTokenTypes.RPAR, "')' expected");

        declMarker.done(CythonElementTypes.COMPLEX_BASE_TYPE_DECL);
    }

    /**
     * escape is true for template parameters: a plain type name that cannot start a declaration is
     * rolled back so the tokens can be read as an expression instead.
     */
    private void parseSimpleBaseTypeDecl(boolean escape) {
        final PsiBuilder builder = myContext.getBuilder();

        // A leading "const" is consumed outside the type node; a second one right after is kept
        // inside it.
        if (atToken(PyTokenTypes.IDENTIFIER, "const")) {
            nextToken();
        }

        final PsiBuilder.Marker typeStart = builder.mark();

        if (atToken(PyTokenTypes.IDENTIFIER)) {
            if (atToken(PyTokenTypes.IDENTIFIER, "const")) {
                nextToken();
            }

            if (isBaseTypeName()) {
                // A Cython base type is one whole token; C types are built as any run of
                // modifiers, an optional C type name and an optional "complex".
                if (CythonNames.BASE_CYTHON_TYPES.contains(builder.getTokenText())) {
                    nextToken();
                } else {

                    while (atToken(PyTokenTypes.IDENTIFIER) && CythonNames.BASE_TYPE_MODIFIERS.contains(builder.getTokenText())) {
                        nextToken();
                    }

                    if (atToken(PyTokenTypes.IDENTIFIER) && CythonNames.BASE_C_TYPES.contains(builder.getTokenText())) {
                        nextToken();
                    }

                    if (atToken(PyTokenTypes.IDENTIFIER, "complex")) {
                        nextToken();
                    }
                }

            } else if (isModuleQualifier()) {
                parseQualifiedNameDecl();

            } else {
                final PsiBuilder.Marker typeMarker = builder.mark();
                nextToken(); // type_name

                // With escape set, "T" followed by an identifier is a type, as is "T" followed by
                // "*", "**", "[" or "&".
                if (escape && (!atToken(PyTokenTypes.IDENTIFIER))) {
                    if (atToken(PyTokenTypes.LPAR)) {
                        final PsiBuilder.Marker fakeComplex = builder.mark();
                        nextToken();

                        if (atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP, PyTokenTypes.AND)) {
                            // a parenthesized pointer declarator follows the type name
                            typeMarker.drop();
                            // For "T(*" the type name is kept but gets no reference node, and the
                            // builder returns to the "(" for the declarator.
                            fakeComplex.rollbackTo();
                        } else {
                            typeMarker.drop();
                            fakeComplex.drop();

                            // "T(" without a pointer or reference looks like a call, so the whole
                            // type is undone and nothing is built.
                            typeStart.rollbackTo();
                            return;
                        }
                    } else if (!atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP, PyTokenTypes.LBRACKET, PyTokenTypes.AND)) {
                        typeMarker.drop();

                        typeStart.rollbackTo();
                        return;
                    } else {
                        typeMarker.done(getReferenceType());
                    }
                } else {
                    typeMarker.done(getReferenceType());
                }
            }

            if (atToken(PyTokenTypes.LBRACKET)) {
                // "[:" or "[N:" marks a sized or sliced type; any other bracket holds template
                // arguments.
                if (isSizedArrayDecl()) {
                    parseSliceTypeDecl();
                } else {
                    parseTemplateParameters();
                }
            }

            if (atToken(PyTokenTypes.DOT)) {
                nextToken();
                parseIdentifier();
            }

            typeStart.done(CythonElementTypes.SIMPLE_BASE_TYPE_DECL);

        } else {
            // One token is skipped after the error so the parser keeps advancing; no type node is
            // built.
            builder.error("identifier expected");
            nextToken();
            typeStart.drop();
        }
    }

    private void parseSliceTypeDecl() {
        final PsiBuilder.Marker sliceMarker = myBuilder.mark();
        nextToken();

        final PsiBuilder.Marker fake = myBuilder.mark();
        // Hands both open markers to parseSliceEnd; this method completes neither.
        getParsingContext().getExpressionParser().parseSliceEnd(sliceMarker, fake);
    }

    /**
     * Pure lookahead: "[" then an optional integer then ":" gives true, so "[:]" and "[3:]" are
     * slices while "[3]" and "[int]" are not; the builder is always restored.
     */
    private boolean isSizedArrayDecl() {
        boolean result = false;
        final PsiBuilder.Marker lookaheadMarker = myContext.getBuilder().mark();
        nextToken();

        if (atToken(PyTokenTypes.INTEGER_LITERAL)) {
            nextToken();
        }

        if (atToken(PyTokenTypes.COLON)) {
            result = true;
        }

        lookaheadMarker.rollbackTo();

        return result;
    }

    /**
     * Template arguments become a PARAMETER_LIST node holding one NAMED_PARAMETER per item.
     */
    private void parseTemplateParameters() {
        final PsiBuilder.Marker declMarker = myBuilder.mark();
        nextToken();
        parseTemplateParameterList();
        checkMatches(PyTokenTypes.RBRACKET, "']' expected");
        declMarker.done(PyElementTypes.PARAMETER_LIST);
    }

    private void parseTemplateParameterList() {
        // Starting at "]" ends the loop at once, so "[]" yields no items.
        while (!atToken(PyTokenTypes.RBRACKET)) {
            final PsiBuilder.Marker declMarker = myBuilder.mark();

            final PsiBuilder.Marker notSureMarker = myBuilder.mark();
            // A "name =" prefix is kept only when "=" really follows; otherwise the identifier is
            // rolled back and reparsed as the value.
            if (atToken(PyTokenTypes.IDENTIFIER)) { //maybe it is a simple name=default declaration
                nextToken();
                if (atToken(PyTokenTypes.EQ)) {
                    nextToken();
                    notSureMarker.drop();
                } else notSureMarker.rollbackTo();
            } else {
                notSureMarker.rollbackTo();
            }

            if (atExpression()) {
                getExpressionParser().parseSingleExpression(false);
            } else {
                final PsiBuilder.Marker type = myBuilder.mark();
                parseBaseTypeDecl(true);
                parseNameDecl(true, false, false);
                type.done(CythonElementTypes.COMPLEX_BASE_TYPE_DECL);
            }

            declMarker.done(CythonElementTypes.NAMED_PARAMETER);

            if (atToken(PyTokenTypes.COMMA)) {
                nextToken();
            } else if (atToken(PyTokenTypes.RBRACKET)) {
                break;
            }
            else {
                myBuilder.error("',' or ']' expected");
                return;
            }
        }
    }

    /**
     * Builds left-nested references: for "a.b.c" it makes "a", then "a.b" around it, then "a.b.c"
     * around that, using precede so each dot wraps the previous node; the last spare marker is
     * dropped.
     */
    private void parseQualifiedNameDecl() {
        final PsiBuilder builder = myContext.getBuilder();
        PsiBuilder.Marker marker = builder.mark();

        assertCurrentToken(PyTokenTypes.IDENTIFIER);
        buildTokenElement(getReferenceType(), builder);

        while (atToken(PyTokenTypes.DOT)) {
            nextToken();
            parseIdentifier();
            marker.done(getReferenceType());
            marker = marker.precede();
        }

        marker.drop();
    }

    /**
     * Decides whether a template argument is an expression. A base type name is a type; an
     * identifier, after any dotted parts, followed by an identifier, by "*" or "**" then ")" or
     * "]", by "(*", or by "[]" is a type. Anything else, such as "N" in "[N]" or a literal, counts
     * as an expression.
     */
    protected boolean atExpression() {
        if (isBaseTypeName()) {
            return false;
        }

        // Heuristics
        if (atToken(PyTokenTypes.IDENTIFIER)) {
            final PsiBuilder.Marker lookaheadMarker = myBuilder.mark();
            boolean hasType = false;

            nextToken();

            while (atToken(PyTokenTypes.DOT)) {
                nextToken();
                parseIdentifier();
            }

            if (atToken(PyTokenTypes.IDENTIFIER)) {
                hasType = true;
            }
            else if (atAnyOfTokens(PyTokenTypes.MULT, PyTokenTypes.EXP)) {
                nextToken();
                hasType = atAnyOfTokens(PyTokenTypes.RPAR, PyTokenTypes.RBRACKET);
            }
            else if (atToken(PyTokenTypes.LPAR)) {
                nextToken();
                hasType = atToken(PyTokenTypes.MULT);
            }
            else if (atToken(PyTokenTypes.LBRACKET)) {
                nextToken();
                hasType = atToken(PyTokenTypes.RBRACKET);
            }

            // The lookahead only inspects tokens; rolling back leaves the builder on the first
            // identifier.
            lookaheadMarker.rollbackTo();

            if (hasType) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when an identifier is followed by "."; the builder is restored either way.
     */
    private boolean isModuleQualifier() {
        boolean result = false;
        final PsiBuilder.Marker lookaheadMarker = myContext.getBuilder().mark();

        if (atToken(PyTokenTypes.IDENTIFIER)) {
            nextToken();
            if (atToken(PyTokenTypes.DOT)) {
                result = true;
            }
        }

        lookaheadMarker.rollbackTo();
        return result;
    }

    private boolean isBaseTypeName() {
        // Checks only the token text, not its type.
        final String type = myContext.getBuilder().getTokenText();
        return CythonNames.BASE_C_TYPES.contains(type) ||
                CythonNames.BASE_CYTHON_TYPES.contains(type) ||
                CythonNames.BASE_TYPE_MODIFIERS.contains(type);
    }

    private boolean parseIdentifier() {
        return checkMatches(PyTokenTypes.IDENTIFIER, "identifier expected");
    }

    /**
     * Matches by token text rather than type, as needed for operator names; on a mismatch it
     * reports the error and consumes nothing.
     */
    protected boolean checkMatches(@NotNull String expected, @NotNull String errorMessage) {
        if (expected.equals(myBuilder.getTokenText()) ) {
            myBuilder.advanceLexer();
            return true;
        } else {
            myBuilder.error(errorMessage);
            return false;
        }
    }
}
