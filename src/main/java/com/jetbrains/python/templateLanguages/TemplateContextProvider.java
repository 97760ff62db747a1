package com.jetbrains.python.templateLanguages;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Collection;

/**
 * The variables a template file is rendered with.
 */
public interface TemplateContextProvider {
  ExtensionPointName<TemplateContextProvider> EP_NAME = new ExtensionPointName<TemplateContextProvider>("Pythonid.templateContextProvider", TemplateContextProvider.class);

  /** The variables, or null when the provider knows nothing of the file. */
  Collection<LookupElement> getTemplateContext(PsiFile file);
}
