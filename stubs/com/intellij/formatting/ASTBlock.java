// Stand-in for the host's interface: a block over a syntax tree node.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
  ASTNode getNode();
}
