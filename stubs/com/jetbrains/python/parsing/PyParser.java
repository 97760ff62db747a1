// Stand-in for the host's class: parses a Python file as a run of statements under the file node.
package com.jetbrains.python.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.psi.LanguageLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyParser implements PsiParser {
  @Override
  @NotNull
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    PsiBuilder.Marker rootMarker = builder.mark();
    // This stub always uses the default language level and passes no future flag, unlike the real
    // parser, which uses a level that can be set for the file being parsed.
    ParsingContext context = createParsingContext(builder, LanguageLevel.getDefault(), null);
    while (!builder.eof()) context.getStatementParser().parseStatement();
    rootMarker.done(root);
    return builder.getTreeBuilt();
  }

  protected ParsingContext createParsingContext(PsiBuilder builder, LanguageLevel languageLevel, @Nullable StatementParsing.FUTURE futureFlag) {
    return new ParsingContext(builder, languageLevel, futureFlag);
  }
}
