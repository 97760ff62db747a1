// Stand-in for the host's class: the name of a colour setting.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextAttributesKey {
  public static final TextAttributesKey[] EMPTY_ARRAY = new TextAttributesKey[0];
  private final String myExternalName;
  private final TextAttributesKey myFallbackKey;

  private TextAttributesKey(String externalName, TextAttributesKey fallbackKey) {
    myExternalName = externalName;
    myFallbackKey = fallbackKey;
  }

  @NotNull
  public static TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return new TextAttributesKey(externalName, null);
  }

  @NotNull
  public static TextAttributesKey createTextAttributesKey(@NotNull String externalName, @Nullable TextAttributesKey fallbackKey) {
    return new TextAttributesKey(externalName, fallbackKey);
  }

  @NotNull
  public String getExternalName() {
    return myExternalName;
  }

  @Nullable
  public TextAttributesKey getFallbackAttributeKey() {
    return myFallbackKey;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
