// Stand-in for the host's class: the platform's standard file types.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class StdFileTypes {
  public static final LanguageFileType HTML = com.intellij.ide.highlighter.HtmlFileType.INSTANCE;
  public static final LanguageFileType XML = com.intellij.ide.highlighter.XmlFileType.INSTANCE;
  /**
   * Uses HTML's language here, while the platform's XHTML type has its own.
   */
  public static final LanguageFileType XHTML = new StdType(HTMLLanguage.INSTANCE, "xhtml");
  /**
   * Plain text here, unlike the platform's JavaScript type.
   */
  public static final FileType JS = PlainTextFileType.INSTANCE;

  private static class StdType extends LanguageFileType {
    private final String myExtension;

    StdType(Language language, String extension) {
      super(language);
      myExtension = extension;
    }

    @NotNull
    @Override
    public String getName() {
      return getLanguage().getID();
    }

    @NotNull
    @Override
    public String getDescription() {
      return getName() + " files";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
      return myExtension;
    }

    @Override
    public Icon getIcon() {
      return null;
    }
  }
}
