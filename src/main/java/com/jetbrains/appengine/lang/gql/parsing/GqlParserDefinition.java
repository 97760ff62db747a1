/*
 * Tells the platform how to build the GQL syntax tree: the lexer and parser to run, the root node
 * type and file class, and which tokens are whitespace or string literals. PSI elements for parsed
 * nodes come from one AST factory.
 */
package com.jetbrains.appengine.lang.gql.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.appengine.lang.gql.parsing.lexer.GqlLexer;
import com.jetbrains.appengine.lang.gql.parsing.parser.GqlParser;
import com.jetbrains.appengine.lang.gql.psi.GqlElementTypes;
import com.jetbrains.appengine.lang.gql.psi.impl.GqlAstFactory;
import com.jetbrains.appengine.lang.gql.psi.impl.GqlFileImpl;

import org.jetbrains.annotations.NotNull;

public class GqlParserDefinition implements ParserDefinition {
    /**
     * One factory per definition, reused for every node passed to createElement.
     */
    private GqlAstFactory astFactory = new GqlAstFactory();

    @NotNull
    public Lexer createLexer(Project project) {
        return new GqlLexer();
    }

    public PsiParser createParser(Project project) {
        return new GqlParser();
    }

    public IFileElementType getFileNodeType() {
        return GqlElementTypes.GQL_FILE;
    }

    @NotNull
    public TokenSet getWhitespaceTokens() {
        // The parser never sees these tokens; the builder skips them and binds them into the tree
        // itself.
        return TokenSet.create(new IElementType[]{GqlTokenTypes.WHITESPACE});
    }

    @NotNull
    public TokenSet getCommentTokens() {
        // Empty: no GQL token type is treated as a comment.
        return TokenSet.EMPTY;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(new IElementType[]{GqlTokenTypes.STRING_LITERAL});
    }

    @NotNull
    public PsiElement createElement(ASTNode node) {
        return astFactory.create(node);
    }

    public PsiFile createFile(FileViewProvider viewProvider) {
        return new GqlFileImpl(viewProvider);
    }

    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY tells the platform that a space is neither required nor forbidden between any two
        // tokens.
        return SpaceRequirements.MAY;
    }
}
