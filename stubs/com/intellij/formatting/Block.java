// Stand-in for the host's interface: a formatting block.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface Block {
  @NotNull
  TextRange getTextRange();

  @NotNull
  List<Block> getSubBlocks();

  Indent getIndent();
}
