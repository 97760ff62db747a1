// Stand-in for the host's class: a file whose content may be built by another element type, as a
// template's data file is by its TemplateDataElementType.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public abstract class PsiFileImpl extends PsiFileBase {
  private IElementType myContentElementType;
  private FileElement myDataTree;

  protected PsiFileImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider, language);
  }

  public void setContentElementType(IElementType contentElementType) {
    myContentElementType = contentElementType;
    myDataTree = null;
  }

  /** With a template data type set, the tree of this language's text in the template, the template code as outer leaves. */
  @Override
  public ASTNode getNode() {
    if (!(myContentElementType instanceof TemplateDataElementType)) return super.getNode();
    if (myDataTree == null) {
      TemplateDataElementType dataType = (TemplateDataElementType)myContentElementType;
      FileViewProvider viewProvider = getViewProvider();
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
      ParserDefinition templateDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(viewProvider.getBaseLanguage());
      PsiBuilderImpl builder = new PsiBuilderImpl(definition, dataType.createLexer(templateDefinition.createLexer(getProject()), definition.createLexer(getProject())),
                                                  viewProvider.getContents());
      builder.enforceCommentTokens(TokenSet.orSet(definition.getCommentTokens(), TokenSet.create(dataType.getOuterElementType())));
      myDataTree = (FileElement)definition.createParser(getProject()).parse(dataType, builder);
      myDataTree.setPsi(this);
    }
    return myDataTree;
  }
}
