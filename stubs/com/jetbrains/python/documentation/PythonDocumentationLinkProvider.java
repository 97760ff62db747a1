// Stand-in for the host's interface: the web documentation of a library's elements.
package com.jetbrains.python.documentation;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.PsiElement;

public interface PythonDocumentationLinkProvider {
  String getExternalDocumentationUrl(PsiElement element, PsiElement originalElement);

  String getExternalDocumentationRoot(Sdk sdk);
}
