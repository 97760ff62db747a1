// Stand-in for the host's class: a node whose children are parsed from its text on demand; the stand-in never
// parses it, so it has no children.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class LazyParseableElement extends CompositeElement {
  public LazyParseableElement(@NotNull IElementType type, CharSequence buffer) {
    super(type);
  }
}
