// Stand-in for the host's class: a highlighter that re-colours the tokens of one type (a layer).
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LayerDescriptor {
  private final SyntaxHighlighter myLayerHighlighter;

  public LayerDescriptor(SyntaxHighlighter layerHighlighter, String tokenSeparator, TextAttributesKey background) {
    myLayerHighlighter = layerHighlighter;
  }

  public LayerDescriptor(SyntaxHighlighter layerHighlighter, String tokenSeparator) {
    this(layerHighlighter, tokenSeparator, null);
  }

  public SyntaxHighlighter getLayerHighlighter() {
    return myLayerHighlighter;
  }
}
