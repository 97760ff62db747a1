// Stand-in for the host's class: an editor highlighter over a base highlighter, with layers for some token types.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

public class LayeredLexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<IElementType, LayerDescriptor>();

  public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myHighlighter = highlighter;
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  public SyntaxHighlighter getSyntaxHighlighter() {
    return myHighlighter;
  }

  /** The layer that re-colours the token type; null for the base highlighter's tokens. */
  public LayerDescriptor getLayer(IElementType tokenType) {
    return myLayers.get(tokenType);
  }
}
