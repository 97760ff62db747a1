// Stand-in for the host's class: a template language's formatting model: its block of the file's node,
// with the blocks of the template data language's tree (the stand-in's XML blocks, the template's text left out)
// as foreign children.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateLanguageFormattingModelBuilder implements FormattingModelBuilder, TemplateLanguageBlockFactory {
  @Override
  public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
    PsiFile file = element.getContainingFile();
    FileViewProvider viewProvider = file.getViewProvider();
    List<DataLanguageBlockWrapper> foreign = new ArrayList<DataLanguageBlockWrapper>();
    PsiFile data = viewProvider instanceof TemplateLanguageFileViewProvider
                   ? viewProvider.getPsi(((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage()) : null;
    if (data != null && data.getNode().getElementType() instanceof TemplateDataElementType) {
      IElementType outer = ((TemplateDataElementType)data.getNode().getElementType()).getOuterElementType();
      for (Block block : new DataBlock(data.getNode(), Indent.getNoneIndent(), outer).getSubBlocks()) {
        foreign.add(new DataLanguageBlockWrapper(block));
      }
    }
    TemplateLanguageBlock root = createTemplateLanguageBlock(file.getNode(), null, null, foreign, settings);
    return () -> root;
  }

  /** A block of the data tree; the template's own text (the outer elements there) gets none. */
  private static class DataBlock extends XmlBlock {
    private final IElementType myOuter;

    DataBlock(ASTNode node, Indent indent, IElementType outer) {
      super(node, null, null, null, indent, null);
      myOuter = outer;
    }

    @Override
    protected List<Block> buildChildren() {
      List<Block> children = super.buildChildren();
      children.removeIf(child -> ((XmlBlock)child).getNode().getElementType() == myOuter);
      return children;
    }

    @Override
    protected XmlBlock createSimpleChild(ASTNode child, Indent indent, Wrap wrap, Alignment alignment) {
      return new DataBlock(child, indent, myOuter);
    }
  }
}
