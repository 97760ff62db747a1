// Stand-in for the host's class: how YAML is lexed, parsed and given PSI.
package org.jetbrains.yaml;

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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.lexer.YAMLLexer;
import org.jetbrains.yaml.parser.YAMLParser;
import org.jetbrains.yaml.psi.impl.YAMLCompoundValueImpl;
import org.jetbrains.yaml.psi.impl.YAMLDocumentImpl;
import org.jetbrains.yaml.psi.impl.YAMLFileImpl;
import org.jetbrains.yaml.psi.impl.YAMLKeyValueImpl;
import org.jetbrains.yaml.psi.impl.YAMLSequenceImpl;

public class YAMLParserDefinition implements ParserDefinition {
  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    return new YAMLLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new YAMLParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return YAMLElementTypes.FILE;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(YAMLTokenTypes.WHITESPACE);
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    return TokenSet.create(YAMLTokenTypes.COMMENT);
  }

  @Override
  @NotNull
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(YAMLTokenTypes.SCALAR_STRING, YAMLTokenTypes.SCALAR_DSTRING);
  }

  @Override
  @NotNull
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    return type == YAMLElementTypes.DOCUMENT ? new YAMLDocumentImpl(node)
           : type == YAMLElementTypes.KEY_VALUE_PAIR ? new YAMLKeyValueImpl(node)
           : type == YAMLElementTypes.SEQUENCE ? new YAMLSequenceImpl(node)
           : new YAMLCompoundValueImpl(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new YAMLFileImpl(viewProvider);
  }

  @Override
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
