// Stand-in for the host's class: a scalar (plain or quoted) as a leaf of YAML's PSI.
package org.jetbrains.yaml.psi.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class YAMLScalarLeaf extends LeafPsiElement implements YAMLPsiElement {
  public YAMLScalarLeaf(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  /** The scalar's value: quotes taken off and their escapes undone. */
  @NotNull
  public static String unquote(@NotNull String text) {
    if (text.length() < 2 || text.charAt(0) != text.charAt(text.length() - 1)) return text;
    if (text.charAt(0) == '\'') return text.substring(1, text.length() - 1).replace("''", "'");
    if (text.charAt(0) == '"') return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
    return text;
  }
}
