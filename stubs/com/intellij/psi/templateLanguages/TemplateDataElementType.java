// Stand-in for the host's class: builds the tree of the text around a template's code, in the
// text's own language; each run of template code becomes one outer leaf of the given type.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the platform class, which parses the data language's tree with the outer leaves placed in
 * it, this stub does no parsing of its own and only offers createLexer.
 */
public class TemplateDataElementType extends IFileElementType {
  private final IElementType myTemplateElementType;
  private final IElementType myOuterElementType;

  public TemplateDataElementType(@NotNull String debugName, Language language, @NotNull IElementType templateElementType,
                                 @NotNull IElementType outerElementType) {
    super(debugName, language);
    myTemplateElementType = templateElementType;
    myOuterElementType = outerElementType;
  }

  @NotNull
  public IElementType getOuterElementType() {
    return myOuterElementType;
  }

  /**
   * A lexer over the whole text: the data lexer's tokens of the text the template lexer gives as
   * template text (split where template code comes between), and an outer token for each run of
   * template code.
   */
  @NotNull
  public Lexer createLexer(@NotNull Lexer templateLexer, @NotNull Lexer dataLexer) {
    return new LexerBase() {
      private final List<int[]> myTokens = new ArrayList<int[]>();
      private final List<IElementType> myTypes = new ArrayList<IElementType>();
      private CharSequence myBuffer;
      private int myIndex;

      // initialState is ignored, since the template lexer always starts at state 0; getState
      // always gives 0, and getBufferEnd gives the whole buffer's length rather than endOffset.
      @Override
      public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myIndex = 0;
        List<int[]> segments = new ArrayList<int[]>();
        StringBuilder data = new StringBuilder();
        int outerStart = -1;
        for (templateLexer.start(buffer, startOffset, endOffset, 0); templateLexer.getTokenType() != null; templateLexer.advance()) {
          int start = templateLexer.getTokenStart(), end = templateLexer.getTokenEnd();
          if (templateLexer.getTokenType() == myTemplateElementType) {
            if (outerStart >= 0) add(outerStart, start, myOuterElementType);
            outerStart = -1;
            segments.add(new int[]{start, end, data.length()});
            data.append(buffer, start, end);
          }
          else if (outerStart < 0) {
            outerStart = start;
          }
        }
        for (dataLexer.start(data); dataLexer.getTokenType() != null; dataLexer.advance()) {
          for (int[] segment : segments) {
            int from = Math.max(dataLexer.getTokenStart(), segment[2]), to = Math.min(dataLexer.getTokenEnd(), segment[2] + segment[1] - segment[0]);
            if (from < to) add(segment[0] + from - segment[2], segment[0] + to - segment[2], dataLexer.getTokenType());
          }
        }
        if (outerStart >= 0) add(outerStart, endOffset, myOuterElementType);
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < myTokens.size(); i++) order.add(i);
        order.sort((a, b) -> myTokens.get(a)[0] - myTokens.get(b)[0]);
        List<int[]> tokens = new ArrayList<int[]>();
        List<IElementType> types = new ArrayList<IElementType>();
        for (int i : order) {
          tokens.add(myTokens.get(i));
          types.add(myTypes.get(i));
        }
        myTokens.clear();
        myTokens.addAll(tokens);
        myTypes.clear();
        myTypes.addAll(types);
      }

      private void add(int start, int end, IElementType type) {
        myTokens.add(new int[]{start, end});
        myTypes.add(type);
      }

      @Override
      public int getState() {
        return 0;
      }

      @Override
      public IElementType getTokenType() {
        return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
      }

      @Override
      public int getTokenStart() {
        return myTokens.get(myIndex)[0];
      }

      @Override
      public int getTokenEnd() {
        return myTokens.get(myIndex)[1];
      }

      @Override
      public void advance() {
        myIndex++;
      }

      @NotNull
      @Override
      public CharSequence getBufferSequence() {
        return myBuffer;
      }

      @Override
      public int getBufferEnd() {
        return myBuffer.length();
      }
    };
  }
}
