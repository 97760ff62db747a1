/*
 * Entry point of template parsing. It opens a root marker and a document marker, lets
 * DjangoTemplateParsing consume tokens up to eof, then closes the document before the root so the
 * document nests inside the file node. createParsing is the hook for dialects with their own
 * grammar.
 */
package com.jetbrains.django.lang.template.parsing.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the template tree: the file holds one document, which holds the text, tags and comments.
 */
public class DjangoTemplateParser implements PsiParser {
  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    // Markers must be closed in reverse order of opening, so the root is opened first and done
    // last.
    PsiBuilder.Marker rootMarker = builder.mark();
    PsiBuilder.Marker document = builder.mark();
    createParsing(builder).parseDocument();
    document.done(XmlElementType.XML_DOCUMENT);
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }

  protected DjangoTemplateParsing createParsing(PsiBuilder builder) {
    return new DjangoTemplateParsing(builder);
  }
}
