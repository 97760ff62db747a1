// Stand-in for the host's class: a block of the template data language inside a template's blocks.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DataLanguageBlockWrapper implements Block, BlockWithParent {
  private final Block myOriginal;
  private BlockWithParent myParent;

  public DataLanguageBlockWrapper(@NotNull Block original) {
    myOriginal = original;
  }

  @NotNull
  public Block getOriginal() {
    return myOriginal;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myOriginal.getTextRange();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    return myOriginal.getSubBlocks();
  }

  @Override
  public Indent getIndent() {
    return myOriginal.getIndent();
  }

  @Override
  public BlockWithParent getParent() {
    return myParent;
  }

  @Override
  public void setParent(BlockWithParent newParent) {
    myParent = newParent;
  }
}
