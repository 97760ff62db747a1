// Stand-in for the host's class: finds the references to an element through the registered executors, then
// as the host does itself: the element's name (a string literal's value) and the words the executors asked for,
// looked up in the files of the scope, each reference there that is a reference to the element.
package com.intellij.psi.search.searches;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.jetbrains.python.psi.StringLiteralExpression;
import host.Launcher;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReferencesSearch {
  public static class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;
    private final SearchRequestCollector myOptimizer = new SearchRequestCollector();

    public SearchParameters(@NotNull PsiElement elementToSearch, @NotNull SearchScope scope, boolean ignoreAccessScope) {
      myElement = elementToSearch;
      myScope = scope;
    }

    @NotNull
    public PsiElement getElementToSearch() {
      return myElement;
    }

    @NotNull
    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }

    @NotNull
    public SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element) {
    return search(new SearchParameters(element, useScope(element), false));
  }

  /** The element's use scope, widened by the registered enlargers: a global scope holds the project's files, so it takes a local one's place. */
  private static SearchScope useScope(PsiElement element) {
    SearchScope scope = element.getUseScope();
    for (Object enlarger : Launcher.extensions("com.intellij.useScopeEnlarger")) {
      SearchScope additional = ((UseScopeEnlarger)enlarger).getAdditionalUseScope(element);
      if (additional instanceof GlobalSearchScope) scope = additional;
    }
    return scope;
  }

  @NotNull
  public static Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope scope) {
    return search(new SearchParameters(element, scope, false));
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static Query<PsiReference> search(@NotNull SearchParameters parameters) {
    return consumer -> {
      // A reference is made anew at each call of getReferences(): each element and range is given once.
      Set<Pair<PsiElement, TextRange>> found = new HashSet<Pair<PsiElement, TextRange>>();
      Processor<PsiReference> once = reference -> !found.add(Pair.create(reference.getElement(), reference.getRangeInElement()))
                                                  || consumer.process(reference);
      for (Object executor : Launcher.extensions("com.intellij.referencesSearch")) {
        if (!((QueryExecutor<PsiReference, SearchParameters>)executor).execute(parameters, once)) return false;
      }
      PsiElement element = parameters.getElementToSearch();
      String name = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName()
                    : element instanceof StringLiteralExpression ? ((StringLiteralExpression)element).getStringValue() : null;
      List<Trinity<String, SearchScope, PsiElement>> requests = new ArrayList<Trinity<String, SearchScope, PsiElement>>();
      if (name != null && !name.isEmpty()) requests.add(Trinity.create(name, parameters.getEffectiveSearchScope(), element));
      requests.addAll(parameters.getOptimizer().getWordRequests());
      for (Trinity<String, SearchScope, PsiElement> request : requests) {
        for (PsiFile file : files(element, request.second)) {
          if (!searchWord(file, request.first, request.third, request.second, once)) return false;
        }
      }
      return true;
    };
  }

  /** The files of the scope: a local scope's elements' files, else the files under the project's folder that the scope holds. */
  private static Set<PsiFile> files(PsiElement element, SearchScope scope) {
    Set<PsiFile> files = new LinkedHashSet<PsiFile>();
    if (scope instanceof LocalSearchScope) {
      for (PsiElement scopeElement : ((LocalSearchScope)scope).getScope()) files.add(scopeElement.getContainingFile());
      return files;
    }
    PsiManager manager = PsiManager.getInstance(element.getProject());
    List<VirtualFile> pending = new ArrayList<VirtualFile>();
    pending.add(element.getProject().getBaseDir());
    while (!pending.isEmpty()) {
      VirtualFile file = pending.remove(pending.size() - 1);
      if (file.getName().startsWith(".")) continue;
      if (file.isDirectory()) {
        for (VirtualFile child : file.getChildren()) pending.add(child);
      }
      else if (!(scope instanceof GlobalSearchScope) || ((GlobalSearchScope)scope).contains(file)) {
        PsiFile psiFile = manager.findFile(file);
        if (psiFile != null) files.add(psiFile);
      }
    }
    return files;
  }

  /**
   * Each whole-word occurrence of the word in the file's trees (in a local scope, in its elements' text): the references
   * there that are references to the target.
   */
  private static boolean searchWord(PsiFile file, String word, PsiElement target, SearchScope scope, Processor<PsiReference> consumer) {
    String text = file.getViewProvider().getContents().toString();
    for (int offset = text.indexOf(word); offset >= 0; offset = text.indexOf(word, offset + 1)) {
      int end = offset + word.length();
      if (offset > 0 && Character.isJavaIdentifierPart(text.charAt(offset - 1))) continue;
      if (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) continue;
      if (scope instanceof LocalSearchScope && !inScope((LocalSearchScope)scope, file, new TextRange(offset, end))) continue;
      for (PsiFile root : file.getViewProvider().getAllFiles()) {
        for (PsiElement at = root.findElementAt(offset); at != null && !(at instanceof PsiFile); at = at.getParent()) {
          for (PsiReference reference : at.getReferences()) {
            int start = at.getTextRange().getStartOffset();
            if (!reference.getRangeInElement().shiftRight(start).contains(new TextRange(offset, end))) continue;
            if (reference.isReferenceTo(target) && !consumer.process(reference)) return false;
          }
        }
      }
    }
    return true;
  }

  private static boolean inScope(LocalSearchScope scope, PsiFile file, TextRange range) {
    for (PsiElement element : scope.getScope()) {
      if (element.getContainingFile() == file && element.getTextRange().contains(range)) return true;
    }
    return false;
  }
}
