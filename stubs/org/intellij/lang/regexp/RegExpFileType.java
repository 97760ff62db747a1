// Stand-in for the host's class: the file type of regular expressions.
package org.intellij.lang.regexp;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class RegExpFileType extends LanguageFileType {
  public static final RegExpFileType INSTANCE = new RegExpFileType();

  private RegExpFileType() {
    super(RegExpLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "RegExp";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Regular expressions";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "regexp";
  }

  @Override
  public Icon getIcon() {
    return null;
  }
}
