// Stand-in for the host's class: parses block YAML by indentation into documents, key-value pairs, compound
// values (a key's nested block) and sequence items; the entries of a mapping are the children of its container.
package org.jetbrains.yaml.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLElementTypes;
import org.jetbrains.yaml.YAMLTokenTypes;

public class YAMLParser implements PsiParser, YAMLTokenTypes, YAMLElementTypes {
  private PsiBuilder myBuilder;

  @Override
  @NotNull
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    myBuilder = builder;
    PsiBuilder.Marker file = builder.mark();
    do {
      PsiBuilder.Marker document = builder.mark();
      if (builder.getTokenType() == DOCUMENT_MARKER) builder.advanceLexer();
      parseBlock(0, false);
      document.done(DOCUMENT);
    }
    while (!builder.eof());
    file.done(root);
    return builder.getTreeBuilt();
  }

  /** Entries until a line indented less than the block (or, for a sequence at its key's column, a non-item line). */
  private void parseBlock(int indent, boolean itemsOnly) {
    IElementType type;
    while ((type = myBuilder.getTokenType()) != null && type != DOCUMENT_MARKER) {
      if (startsLine() && (column() < indent || itemsOnly && type != SEQUENCE_MARKER)) return;
      parseEntry();
    }
  }

  private void parseEntry() {
    int column = column();
    IElementType type = myBuilder.getTokenType();
    PsiBuilder.Marker entry = myBuilder.mark();
    myBuilder.advanceLexer();
    if (type == SCALAR_KEY) {
      myBuilder.advanceLexer();
      if (!startsLine()) {
        if (myBuilder.getTokenType() instanceof ScalarType) myBuilder.advanceLexer();
      }
      else if (nested(column, true)) {
        PsiBuilder.Marker value = myBuilder.mark();
        parseBlock(column(), column() == column);
        value.done(COMPOUND_VALUE);
      }
      entry.done(KEY_VALUE_PAIR);
    }
    else if (type == SEQUENCE_MARKER) {
      if (!startsLine() || nested(column, false)) parseBlock(column(), false);
      entry.done(SEQUENCE);
    }
    else if (type instanceof ScalarType) {
      entry.drop();
    }
    else {
      entry.error("Unexpected token");
    }
  }

  /** Whether the next line belongs to the entry at the column: indented more, or a sequence at a key's column. */
  private boolean nested(int column, boolean key) {
    IElementType type = myBuilder.getTokenType();
    return type != null && type != DOCUMENT_MARKER && (column() > column || key && column() == column && type == SEQUENCE_MARKER);
  }

  private int column() {
    CharSequence text = myBuilder.getOriginalText();
    int offset = myBuilder.getCurrentOffset();
    int lineStart = offset;
    while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') lineStart--;
    return offset - lineStart;
  }

  /** Whether only blanks stand before the current token on its line. */
  private boolean startsLine() {
    CharSequence text = myBuilder.getOriginalText();
    for (int i = myBuilder.getCurrentOffset() - 1; i >= 0 && text.charAt(i) != '\n'; i--) {
      if (text.charAt(i) != ' ' && text.charAt(i) != '\t') return false;
    }
    return true;
  }
}
