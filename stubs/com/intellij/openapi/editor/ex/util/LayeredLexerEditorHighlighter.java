// Stand-in for the host's class: an editor highlighter whose tokens of some types are lexed again
// by other highlighters (layers); here it keeps the base lexer's tokens and the layers registered.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayeredLexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<IElementType, LayerDescriptor>();
  private final List<int[]> myRanges = new ArrayList<int[]>();
  private final List<IElementType> myTypes = new ArrayList<IElementType>();

  public LayeredLexerEditorHighlighter(@NotNull SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
    myHighlighter = highlighter;
  }

  public void registerLayer(@NotNull IElementType tokenType, @NotNull LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  public void unregisterLayer(@NotNull IElementType tokenType) {
    myLayers.remove(tokenType);
  }

  /** The highlighter of the layer of the token type, if one is registered. */
  public LayerDescriptor getLayer(@NotNull IElementType tokenType) {
    return myLayers.get(tokenType);
  }

  protected boolean updateLayers() {
    return false;
  }

  @Override
  public void setText(@NotNull CharSequence text) {
    updateLayers();
    myRanges.clear();
    myTypes.clear();
    Lexer lexer = myHighlighter.getHighlightingLexer();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      myRanges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
      myTypes.add(lexer.getTokenType());
    }
  }

  @NotNull
  @Override
  public HighlighterIterator createIterator(int startOffset) {
    int start = 0;
    while (start < myRanges.size() && myRanges.get(start)[1] <= startOffset) start++;
    final int first = start;
    return new HighlighterIterator() {
      private int myIndex = first;

      @Override
      public IElementType getTokenType() {
        return myTypes.get(myIndex);
      }

      @Override
      public int getStart() {
        return myRanges.get(myIndex)[0];
      }

      @Override
      public int getEnd() {
        return myRanges.get(myIndex)[1];
      }

      @Override
      public void advance() {
        myIndex++;
      }

      @Override
      public void retreat() {
        myIndex--;
      }

      @Override
      public boolean atEnd() {
        return myIndex < 0 || myIndex >= myTypes.size();
      }
    };
  }


  public SyntaxHighlighter getSyntaxHighlighter() {
    return myHighlighter;
  }
}
