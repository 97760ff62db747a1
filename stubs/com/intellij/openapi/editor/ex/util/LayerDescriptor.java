// Stand-in for the host's class: a highlighter for the tokens of one type inside another language.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LayerDescriptor {
  public LayerDescriptor(@NotNull SyntaxHighlighter highlighter, @NotNull String tokenSeparator, @Nullable TextAttributesKey background) {
  }

  public LayerDescriptor(SyntaxHighlighter layerHighlighter, String tokenSeparator) {
    this(layerHighlighter, tokenSeparator, null);
  }
}
