/*
 * Gives file references for template names in Python string literals. This happens only when the
 * element belongs to a Django-facet module and DjangoTemplateManager expects a template name at
 * that spot. PyTemplateFileReferenceSet splits the path into file references, with the search
 * roots set to the module's Django template folder list.
 */
package com.jetbrains.django.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.templateLanguages.PyTemplateFileReferenceSet;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateReferenceProvider extends PsiReferenceProvider {

  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement expression, @NotNull ProcessingContext context) {
    if (DjangoFacet.isPresent(expression)) {
      // Precondition: the element must be a string literal, since it is cast without a check.
      final PyStringLiteralExpression literal = (PyStringLiteralExpression)expression;
      if (DjangoTemplateManager.isTemplateReferenceExpected(literal)) {
        final FileReference[] references = new PyTemplateFileReferenceSet(literal) {
          @Override
          protected List<VirtualFile> getRoots(Module module) {
            // The roots are replaced by the template folder list alone, with the false and null
            // arguments passed as they are.
            return DjangoTemplateManager.getInstance(module).getTemplatesFolderList(false, null);
          }
        }.getAllReferences();
        return references;
      }
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
