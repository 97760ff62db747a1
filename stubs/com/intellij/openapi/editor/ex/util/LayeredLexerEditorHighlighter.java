// Stand-in for the host's class: an editor highlighter whose tokens of some types are lexed again
// by other highlighters (layers); here it keeps the layers registered.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class LayeredLexerEditorHighlighter implements EditorHighlighter {
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<IElementType, LayerDescriptor>();

  public LayeredLexerEditorHighlighter(@NotNull SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
  }

  public void registerLayer(@NotNull IElementType tokenType, @NotNull LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  public void unregisterLayer(@NotNull IElementType tokenType) {
    myLayers.remove(tokenType);
  }

  protected boolean updateLayers() {
    return false;
  }
}
