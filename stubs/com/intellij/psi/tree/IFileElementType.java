// Stand-in for the host's class: the element type of a file's root node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IFileElementType extends IElementType {
  public IFileElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }
}
