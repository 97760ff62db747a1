// Stand-in for the host's class: the registered formatting model builders.
package com.intellij.lang;

import com.intellij.formatting.FormattingModelBuilder;

public class LanguageFormatting extends LanguageExtension<FormattingModelBuilder> {
  public static final LanguageFormatting INSTANCE = new LanguageFormatting();

  private LanguageFormatting() {
    super("com.intellij.lang.formatter");
  }
}
