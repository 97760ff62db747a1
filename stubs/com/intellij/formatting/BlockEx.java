// Stand-in for the host's interface: a block that knows its language.
package com.intellij.formatting;

import com.intellij.lang.Language;

import org.jetbrains.annotations.Nullable;

public interface BlockEx extends Block {
  @Nullable
  Language getLanguage();
}
