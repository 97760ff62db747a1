// Stand-in for the host's class: the type of a token or of a tree node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(@NotNull String debugName, @Nullable Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
