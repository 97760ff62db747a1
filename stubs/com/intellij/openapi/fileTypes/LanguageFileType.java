// Stand-in for the host's class: a kind of file in one language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(@NotNull Language language) {
    myLanguage = language;
  }

  @NotNull
  public final Language getLanguage() {
    return myLanguage;
  }
}
