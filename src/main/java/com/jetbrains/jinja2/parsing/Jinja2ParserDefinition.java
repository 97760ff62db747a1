/*
 * Plugs Jinja2 into the Django template parsing pipeline. Text is split by Jinja2Lexer, parsed by
 * the Django parser with Jinja2TemplateParsing supplying the grammar, and stored under the Jinja2
 * file node type. getFileNodeType and createFile use the same root type, so both report it.
 * createElement maps each Jinja2-specific AST node type to its PSI class and hands every other
 * node type to the Django definition.
 */
package com.jetbrains.jinja2.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateParserDefinition;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParser;
import com.jetbrains.django.lang.template.parsing.parser.DjangoTemplateParsing;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.jinja2.Jinja2FileType;
import com.jetbrains.jinja2.lexer.Jinja2Lexer;
import com.jetbrains.jinja2.tags.Jinja2CallTag;
import com.jetbrains.jinja2.tags.Jinja2FromTag;
import com.jetbrains.jinja2.tags.Jinja2FunctionCall;
import com.jetbrains.jinja2.tags.Jinja2ImportTag;
import com.jetbrains.jinja2.tags.Jinja2MacroParameter;
import com.jetbrains.jinja2.tags.Jinja2MacroTag;
import com.jetbrains.jinja2.tags.Jinja2SetTag;
import com.jetbrains.jinja2.tags.Jinja2TestName;

import org.jetbrains.annotations.NotNull;

public class Jinja2ParserDefinition extends DjangoTemplateParserDefinition {
  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    // Overrides the inherited lexer with Jinja2Lexer, the same lexer the syntax highlighter uses,
    // so parsing and colouring see the same tokens.
    return new Jinja2Lexer();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return Jinja2ElementTypes.JINJA2_TEMPLATE_FILE;
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // Reuses the Django file implementation but gives it the Jinja2 root type and file type, so
    // the file is identified as Jinja2 while keeping the Django file behaviour.
    return new DjangoTemplateFileImpl(viewProvider, Jinja2ElementTypes.JINJA2_TEMPLATE_FILE, Jinja2FileType.INSTANCE);
  }

  @Override
  public PsiParser createParser(Project project) {
    // Keeps the Django parser and overrides only its parsing factory, so each builder gets a
    // Jinja2TemplateParsing.
    return new DjangoTemplateParser() {
      @Override
      protected DjangoTemplateParsing createParsing(PsiBuilder builder) {
        return new Jinja2TemplateParsing(builder);
      }
    };
  }

  @NotNull
  @Override
  public PsiElement createElement(ASTNode node) {
    // Node types are compared by identity, which works because element types are singleton
    // constants; the first match wins, and any unmatched type falls through to the Django factory.
    IElementType elementType = node.getElementType();

    if (elementType == Jinja2ElementTypes.SET_TAG) return new Jinja2SetTag(node);

    if (elementType == Jinja2ElementTypes.MACRO_TAG) return new Jinja2MacroTag(node);
    if (elementType == Jinja2ElementTypes.MACRO_PARAMETER) return new Jinja2MacroParameter(node);

    if (elementType == Jinja2ElementTypes.FROM_TAG) return new Jinja2FromTag(node);
    if (elementType == Jinja2ElementTypes.IMPORT_TAG) return new Jinja2ImportTag(node);

    if (elementType == Jinja2ElementTypes.CALL_TAG) return new Jinja2CallTag(node);

    if (elementType == Jinja2ElementTypes.TEST_NAME) return new Jinja2TestName(node);

    if (elementType == Jinja2ElementTypes.FUNCTION_CALL) return new Jinja2FunctionCall(node);

    return super.createElement(node);
  }
}
