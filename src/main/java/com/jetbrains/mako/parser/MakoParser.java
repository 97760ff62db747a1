/*
 * Parses a whole template: a root marker is opened before the first token, the context's statement
 * parser consumes statements until the end of input, and the marker is then closed with the given
 * root type.
 */
package com.jetbrains.mako.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/** The template, element by element (MakoStatementParsing), under the file's node. */
public class MakoParser implements PsiParser {
  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    MakoParsingContext context = new MakoParsingContext(builder);
    while (!builder.eof()) {
      context.getStatementParser().parseStatement();
    }
    file.done(root);
    return builder.getTreeBuilt();
  }
}
