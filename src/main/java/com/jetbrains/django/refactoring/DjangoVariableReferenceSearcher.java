/*
 * Extends reference search for Python assignment targets in Django view code into the module's
 * template files. A target is handled only if its module has the Django facet and its file is
 * views.py or sits in a directory named views. Its name is then queued with the search optimizer
 * as a word search limited to project files of the module's template file types.
 */
package com.jetbrains.django.refactoring;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.templateLanguages.PyTemplatesServiceImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public class DjangoVariableReferenceSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  public DjangoVariableReferenceSearcher() {
    // Passing true makes the base class run processQuery inside a read action, which the PSI reads
    // below require.
    super(true);
  }

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters p, @NotNull Processor<PsiReference> consumer) {
    final PsiElement element = p.getElementToSearch();
    if (!(element instanceof PyTargetExpression)) return;

    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null || !DjangoFacet.isPresent(module)) return;

    PsiFile file = element.getContainingFile();
    // Either test admits the file: for example views.py anywhere, or views/home.py because its
    // parent directory is named views.
    if (!"views.py".equals(file.getName()) && !"views".equals(file.getVirtualFile().getParent().getName())) return;

    List<FileType> templateFileTypes = PyTemplatesServiceImpl.getTemplateFileTypes(module);
    // The scope is the project scope narrowed to the template file types only, so hits in Python
    // sources are not searched again here.
    GlobalSearchScope scope = GlobalSearchScope.getScopeRestrictedByFileTypes(
      GlobalSearchScope.projectScope(element.getProject()),
      templateFileTypes.toArray(new FileType[templateFileTypes.size()])
    );
    String name = ((PyTargetExpression)element).getName();

    // The word search is queued on the optimizer instead of run here, so consumer is never called
    // directly; true asks for case-sensitive matching and element is the target the found
    // occurrences are resolved against.
    if (name != null) p.getOptimizer().searchWord(name, scope, (short) 1, true, element);
  }
}
