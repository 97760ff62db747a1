// Stand-in for the host's class: the YAML file type (.yaml, .yml).
package org.jetbrains.yaml;

import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class YAMLFileType extends LanguageFileType {
  public static final YAMLFileType YML = new YAMLFileType();

  private YAMLFileType() {
    super(YAMLLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public String getName() {
    return "YAML";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "YAML";
  }

  @Override
  @NotNull
  public String getDefaultExtension() {
    return "yml";
  }

  @Override
  public Icon getIcon() {
    // No icon in this stub; the plug-in's type has one.
    return null;
  }
}
