// Stand-in for the host's class: the root type of a template's data-language tree, built from the template's
// text tokens with the template-language parts as outer elements; the data language's parser does the work.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

public class TemplateDataElementType extends IFileElementType {
  public TemplateDataElementType(@NotNull String debugName, Language language, @NotNull IElementType templateElementType,
                                 @NotNull IElementType outerElementType) {
    super(debugName, language);
  }
}
