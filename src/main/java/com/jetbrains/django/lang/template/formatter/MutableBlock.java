package com.jetbrains.django.lang.template.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;

import java.util.List;

/**
 * A formatter block whose indent, wrap and children the template formatter may change.
 */
public interface MutableBlock extends Block {
  void setIndent(Indent indent);

  void setWrap(Wrap wrap);

  void setSubBlocks(List<Block> subBlocks);

  /** Forgets what was computed from the children, such as the text range. */
  void dropCaches();
}
