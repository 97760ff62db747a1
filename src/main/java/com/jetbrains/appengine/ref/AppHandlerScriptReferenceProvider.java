/*
 * Reference provider for YAML key-value pairs. It produces a single AppHandlerScriptReference only
 * when the key is the script key, the file is named exactly app.yaml and the element's module has
 * the App Engine facet. Every other element gets an empty array.
 */
package com.jetbrains.appengine.ref;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.jetbrains.appengine.completion.AppYamlKeyCompletionContributor;
import com.jetbrains.appengine.facet.AppEngineFacet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

/**
 * Gives the "script:" entries of app.yaml, in modules with the App Engine facet, a reference to
 * their handler script.
 */
public class AppHandlerScriptReferenceProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    final PsiFile file = element.getContainingFile();
    // The file may be null, so it is checked before its name is read; the facet lookup comes last.
    if (element instanceof YAMLKeyValue && AppYamlKeyCompletionContributor.TYPE_SCRIPT.equals(((YAMLKeyValue)element).getKeyText()) &&
        file != null && "app.yaml".equals(file.getName()) && AppEngineFacet.isPresent(element)) {
      return new PsiReference[]{new AppHandlerScriptReference((YAMLKeyValue)element)};
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
