package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A template tag pair with what stands between: new lines inside get the normal indent.
 */
public class DjangoIndentingBlock extends DjangoCompositeBlock {
  public DjangoIndentingBlock(@NotNull List<Block> subBlocks, @Nullable Indent indent) {
    super(subBlocks, indent, null);
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    return new ChildAttributes(Indent.getNormalIndent(), DjangoTemplateFormatterUtil.getFirstChildAlignment(this));
  }
}
