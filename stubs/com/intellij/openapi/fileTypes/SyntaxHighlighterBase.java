// Stand-in for the host's class: base class of syntax highlighters.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  @NotNull
  public static TextAttributesKey[] pack(@Nullable TextAttributesKey key) {
    return key == null ? TextAttributesKey.EMPTY_ARRAY : new TextAttributesKey[]{key};
  }

  /** Maps every type of the set to the key. */
  public static void fillMap(@NotNull java.util.Map<com.intellij.psi.tree.IElementType, TextAttributesKey> map, @NotNull com.intellij.psi.tree.TokenSet keys, TextAttributesKey value) {
    for (com.intellij.psi.tree.IElementType type : keys.getTypes()) map.put(type, value);
  }
}
