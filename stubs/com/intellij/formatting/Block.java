// Stand-in for the host's interface: a block of the formatter's tree.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface Block {
  @NotNull
  TextRange getTextRange();

  @NotNull
  List<Block> getSubBlocks();

  @Nullable
  default Wrap getWrap() {
    return null;
  }

  @Nullable
  Indent getIndent();

  @Nullable
  default Alignment getAlignment() {
    return null;
  }

  @Nullable
  default Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @NotNull
  default ChildAttributes getChildAttributes(int newChildIndex) {
    return new ChildAttributes(null, null);
  }

  default boolean isIncomplete() {
    return false;
  }

  /**
   * The stub defaults isLeaf to having no sub-blocks; the platform leaves it abstract.
   */
  default boolean isLeaf() {
    return getSubBlocks().isEmpty();
  }
}
