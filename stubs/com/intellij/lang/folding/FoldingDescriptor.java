// Stand-in for the host's class: a foldable range of a file, anchored at a node.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public class FoldingDescriptor {
  public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];

  private final ASTNode myElement;
  private final TextRange myRange;

  public FoldingDescriptor(@NotNull ASTNode node, @NotNull TextRange range) {
    myElement = node;
    myRange = range;
  }

  @NotNull
  public ASTNode getElement() {
    return myElement;
  }

  @NotNull
  public TextRange getRange() {
    return myRange;
  }
}
