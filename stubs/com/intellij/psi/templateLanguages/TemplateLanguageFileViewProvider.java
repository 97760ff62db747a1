// Stand-in for the host's interface: a file with a template-language tree and a template data tree.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import org.jetbrains.annotations.NotNull;

public interface TemplateLanguageFileViewProvider extends FileViewProvider {
  @NotNull
  Language getTemplateDataLanguage();
}
