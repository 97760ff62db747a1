// Stand-in for the host's interface: the variables a template file is rendered with.
package com.jetbrains.python.templateLanguages;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public interface TemplateContextProvider {
  ExtensionPointName<TemplateContextProvider> EP_NAME = new ExtensionPointName<>("Pythonid.templateContextProvider", TemplateContextProvider.class);

  /** The variables, or null when the provider knows nothing of the file. */
  Collection<LookupElement> getTemplateContext(PsiFile file);
}
