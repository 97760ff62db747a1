// Stand-in for the host's interface: a language's page of colour settings.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.util.Map;

public interface ColorSettingsPage {
  @NotNull
  String getDisplayName();

  Icon getIcon();

  @NotNull
  AttributesDescriptor[] getAttributeDescriptors();

  @NotNull
  ColorDescriptor[] getColorDescriptors();

  @NotNull
  SyntaxHighlighter getHighlighter();

  @NotNull
  String getDemoText();

  Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();
}
