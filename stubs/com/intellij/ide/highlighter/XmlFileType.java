// Stand-in for the host's class: XML files.
package com.intellij.ide.highlighter;

import com.intellij.icons.AllIcons;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class XmlFileType extends LanguageFileType {
  public static final XmlFileType INSTANCE = new XmlFileType();

  private XmlFileType() {
    super(XMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "XML";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "XML files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "xml";
  }

  @Override
  public Icon getIcon() {
    // Returns the HTML icon here, while the platform's XML file type shows an XML icon of its own.
    return AllIcons.FileTypes.Html;
  }
}
