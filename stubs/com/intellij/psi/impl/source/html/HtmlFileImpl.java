// Stand-in for the host's class: an HTML file.
package com.intellij.psi.impl.source.html;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

/**
 * An HTML-language file whose type is always the HTML file type.
 */
public class HtmlFileImpl extends PsiFileImpl implements XmlFile {
  public HtmlFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, HTMLLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return HtmlFileType.INSTANCE;
  }
}
