// Stand-in for the host's class: a colour setting shown on a colours page.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public final class AttributesDescriptor {
  public AttributesDescriptor(@NotNull String displayName, @NotNull TextAttributesKey key) {
  }
}
