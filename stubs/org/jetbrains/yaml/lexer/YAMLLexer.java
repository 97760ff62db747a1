// Stand-in for the host's class: a lexer for block-style YAML (mappings, sequences, plain and quoted scalars,
// comments, document markers); a flow collection stays one plain scalar.
package org.jetbrains.yaml.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLTokenTypes;

import java.util.ArrayList;
import java.util.List;

public class YAMLLexer extends LexerBase implements YAMLTokenTypes {
  private CharSequence myBuffer;
  private int myEnd;
  private final List<IElementType> myTypes = new ArrayList<IElementType>();
  private final List<Integer> myStarts = new ArrayList<Integer>();
  private int myIndex;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTypes.clear();
    myStarts.clear();
    myIndex = 0;
    // A key or a sequence item may start only at a line's first token or after "- ".
    boolean blockStart = true;
    int colon = -1;
    for (int i = startOffset; i < endOffset; ) {
      char c = buffer.charAt(i);
      int start = i;
      IElementType type;
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
        while (i < endOffset && " \t\r\n".indexOf(buffer.charAt(i)) >= 0) {
          if (buffer.charAt(i) == '\n') blockStart = true;
          i++;
        }
        type = WHITESPACE;
      }
      else if (i == colon) {
        i++;
        type = COLON;
      }
      else if (c == '#') {
        i = lineEnd(i);
        type = COMMENT;
      }
      else if (blockStart && (i == 0 || buffer.charAt(i - 1) == '\n') && startsWith(i, "---") && separated(i + 3)) {
        i += 3;
        type = DOCUMENT_MARKER;
      }
      else if (blockStart && c == '-' && separated(i + 1)) {
        i++;
        type = SEQUENCE_MARKER;
      }
      else if (blockStart && (colon = keyColon(i)) >= 0) {
        i = colon;
        while (i > start && Character.isWhitespace(buffer.charAt(i - 1))) i--;
        type = SCALAR_KEY;
        blockStart = false;
      }
      else {
        i = c == '\'' || c == '"' ? quoteEnd(i) : plainEnd(i);
        type = c == '\'' ? SCALAR_STRING : c == '"' ? SCALAR_DSTRING : TEXT;
        blockStart = false;
      }
      myTypes.add(type);
      myStarts.add(start);
    }
    myStarts.add(endOffset);
  }

  private boolean startsWith(int i, String prefix) {
    return i + prefix.length() <= myEnd && myBuffer.subSequence(i, i + prefix.length()).toString().equals(prefix);
  }

  /** Whether the offset is at the end or at whitespace. */
  private boolean separated(int i) {
    return i >= myEnd || Character.isWhitespace(myBuffer.charAt(i));
  }

  private int lineEnd(int i) {
    while (i < myEnd && myBuffer.charAt(i) != '\n' && myBuffer.charAt(i) != '\r') i++;
    return i;
  }

  /** The end of a quoted scalar ('' and \" escapes), or of the line when it is not closed. */
  private int quoteEnd(int i) {
    char quote = myBuffer.charAt(i);
    int end = lineEnd(i);
    for (i++; i < end; i++) {
      char c = myBuffer.charAt(i);
      if (quote == '"' && c == '\\') i++;
      else if (c == quote && !(quote == '\'' && i + 1 < end && myBuffer.charAt(i + 1) == '\'')) return i + 1;
      else if (c == quote) i++;
    }
    return end;
  }

  /** The end of a plain scalar: the line's end or a " #" comment, trailing blanks left out. */
  private int plainEnd(int i) {
    int end = lineEnd(i);
    for (int j = i + 1; j < end; j++) {
      if (myBuffer.charAt(j) == '#' && Character.isWhitespace(myBuffer.charAt(j - 1))) {
        end = j;
        break;
      }
    }
    while (end > i + 1 && Character.isWhitespace(myBuffer.charAt(end - 1))) end--;
    return end;
  }

  /** The offset of the ':' that ends a key starting here (followed by a blank or the line's end), or -1. */
  private int keyColon(int i) {
    int end = plainEnd(i);
    int from = myBuffer.charAt(i) == '\'' || myBuffer.charAt(i) == '"' ? quoteEnd(i) : i;
    for (int j = Math.max(from, i + 1); j < end; j++) {
      if (myBuffer.charAt(j) == ':' && separated(j + 1)) return j;
    }
    return -1;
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
    return myStarts.get(myIndex);
  }

  @Override
  public int getTokenEnd() {
    return myStarts.get(myIndex + 1);
  }

  @Override
  public void advance() {
    myIndex++;
  }

  @Override
  @NotNull
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }
}
