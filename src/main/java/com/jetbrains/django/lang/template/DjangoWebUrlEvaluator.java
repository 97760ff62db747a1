/*
 * Computes a localhost address for a Django template from the URL pattern that routes to it,
 * prefixed by the patterns of each including URL configuration up to the root one. getRelativePath
 * drives the work: collectUrlChain takes the template's first referencing element that has a URL
 * owner, then keeps finding where the current urls file is referenced until ROOT_URLCONF is
 * reached. buildRelativePath then joins the chain's pattern strings. Results are cached per
 * element, and every file consulted is recorded so that a VFS change to any of them clears the
 * whole cache.
 */
package com.jetbrains.django.lang.template;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.SofterReference;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoWebUrlEvaluator implements Disposable {

  /**
   * Relative paths keyed by the queried element; SofterReference values may be reclaimed, and the
   * next call then recomputes them.
   */
  private final Map<PsiElement, SofterReference<String>> relativePathCache = Maps.newHashMap();
  /**
   * Files whose content fed a cached result; filled during lookups and emptied together with the
   * cache.
   */
  final Set<VirtualFile> dependentFiles = Sets.newHashSet();

  public DjangoWebUrlEvaluator() {
    // The connection is tied to this Disposable, so the listener stops when the service is
    // disposed.
    ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener.Adapter() {
      @Override
      public void after(@NotNull List<? extends VFileEvent> events) {
        for (VFileEvent e : events) {
          // One matching event per batch is enough: the caches are cleared once and the rest of
          // the batch is skipped.
          if (!dependentFiles.contains(e.getFile())) continue;
          clearCaches();
          break;
        }
      }
    });
  }

  private void clearCaches() {
    relativePathCache.clear();
    dependentFiles.clear();
  }

  @Override
  public void dispose() {
    clearCaches();
  }

  public static DjangoWebUrlEvaluator getInstance(Project project) {
    return ServiceManager.getService(project, DjangoWebUrlEvaluator.class);
  }

  /**
   * Index 0 holds the URL owner found for the template, and later entries hold include calls from
   * successively outer URL configurations. Only a PsiFile argument can start a chain; anything
   * else gives an empty list.
   */
  private List<NavigatablePsiElement> collectUrlChain(PsiElement ref) {
    List <NavigatablePsiElement> urlChain = Lists.newArrayList();
    if (ref instanceof PsiFile) {
      NavigatablePsiElement urlConfElement = findUrlConfElement((PsiFile)ref);
      if (urlConfElement != null) urlChain.add(urlConfElement);
    }
    if (urlChain.isEmpty()) {
      return urlChain;
    }
    // Stops at the root URL configuration, or when the current file is referenced from no url or
    // patterns call.
    while (!isRootConf(DjangoPsiUtil.getFile(urlChain.get(urlChain.size()-1)))) {
      PyExpression rootConf = findUrlReference(DjangoPsiUtil.getFile(urlChain.get(urlChain.size()-1)));
      if (rootConf != null) urlChain.add(rootConf);
      else break;
    }
    return urlChain;
  }

  private static boolean isRootConf(@NotNull PsiFile file) {
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    // Without a module or a ROOT_URLCONF setting, every file counts as root, which ends the chain
    // after its first element.
    if (module == null) return true;
    final String rootUrlConf = DjangoSettingsPy.getRootUrlconf(module);
    if (rootUrlConf != null) {
      final PsiFile rootFile = DjangoPsiUtil.findFileInRoots(rootUrlConf, file);
      return (rootFile != null && isSameFile(file, rootFile));
    }
    return true;
  }

  private static boolean isSameFile(PsiFile file, PsiFile rootFile) {
    if (file == null || rootFile == null || file.getVirtualFile() == null) return false;
    if (rootFile.getVirtualFile() == null) return false;
    // Files are compared by virtual file path, not by PSI identity.
    return rootFile.getVirtualFile().getPath().equals(file.getVirtualFile().getPath());
  }

  @Nullable
  public String getRelativePath(PsiElement ref) {
    Module module = ModuleUtilCore.findModuleForPsiElement(ref);
    // Only modules with the Django facet get a path; all others yield null.
    if (DjangoFacet.isPresent(module)) {
      SofterReference<String> reference = relativePathCache.get(ref);
      // A cache hit needs both the map entry and its softly held value to still exist.
      if (reference != null && reference.get() != null) return reference.get();

      final List<NavigatablePsiElement> list = collectUrlChain(ref);
      if (list == null || list.size() == 0) return null;

      final String relativePath = buildRelativePath(0, list);
      // Null results are not cached, so a failed lookup is repeated on every call.
      if (relativePath == null) return null;
      relativePathCache.put(ref, new SofterReference<String>(relativePath));
      return relativePath;
    }
    return null;
  }

  @Nullable
  private static String buildRelativePath(int pos, @NotNull List<NavigatablePsiElement> list) {
    if (pos < list.size()) {
      NavigatablePsiElement element = list.get(pos);
      String path = extractUrlString(getUrlPatternExpression(element));
      String upperPath = buildRelativePath(pos + 1, list);
      if (path == null || upperPath == null) return null;
      return upperPath + path;
    }
    return "";
  }

  @Nullable
  public String getDjangoUrlPath(PsiElement ref, int port) {
    return getDjangoUrl(getRelativePath(ref), port);
  }

  @Nullable
  private NavigatablePsiElement findUrlConfElement(PsiFile file) {
    // The first referencing element that has a URL owner decides the result, so the set's
    // iteration order matters when several qualify.
    final Set<NavigatablePsiElement> templateReferences =
      DjangoTemplateManager.getTemplateReferences(file, null, TypeEvalContext.userInitiated(file.getProject(), file));
    for (NavigatablePsiElement psiElement : templateReferences) {
      NavigatablePsiElement urlOwner = findUrlOwner(psiElement);
      if (urlOwner != null) {
        // Records the referencing file so that edits to it invalidate the cached path.
        dependentFiles.add(psiElement.getContainingFile().getVirtualFile());
        return urlOwner;
      }
    }
    return null;
  }

  @Nullable
  private NavigatablePsiElement findUrlOwner(NavigatablePsiElement element) {
    // Inside urls.py the reference already sits in the URL configuration. It is returned when it
    // has no enclosing call, an enclosing call without a callee, or an enclosing url or patterns
    // call; otherwise the enclosing call is returned.
    if (element.getContainingFile() != null && "urls.py".equals(element.getContainingFile().getName())) {
      final PyCallExpression expression = PsiTreeUtil.getParentOfType(element, PyCallExpression.class);
      if (expression == null || expression.getCallee() == null) return element;
      if (expression.isCallee(DjangoFQNamesProvider.URL_PATTERNS_FUNCTION, DjangoFQNamesProvider.URL_FUNCTION)) {
        return element;
      }
      return expression;
    }
    // In a view function, or a view class holding the template name, the owner is the url or
    // patterns call that references that function or class.
    PyFunction function = PsiTreeUtil.getParentOfType(element, PyFunction.class);
    if (function != null) {
      return findUrlReference(function);
    }
    if (TemplateParametersEvaluator.isTemplateNameInViewClass(element)) {
      PyClass containingClass = PsiTreeUtil.getParentOfType(element, PyClass.class);
      if (containingClass != null) {
        return findUrlReference(containingClass);
      }
    }
    return null;
  }

  @Nullable
  private PyExpression findUrlReference(PsiNamedElement definition) {
    Set<PyFile> djangoModules = Sets.newHashSet();
    Module module = ModuleUtilCore.findModuleForPsiElement(definition);
    if (module == null) return null;
    DjangoModelApi api = DjangoModelApi.create(module);
    if (api == null) return null;
    // Fills djangoModules with the URL configuration files known to the model API, and the search
    // below is limited to those files.
    api.collectAllUrlsFromCache(djangoModules);
    final Ref<PsiElement> urlConfRef = Ref.create();

    GlobalSearchScope globalSearchScope = GlobalSearchScope
      .filesScope(definition.getProject(), Collections2.transform(djangoModules, new Function<PsiFile, VirtualFile>() {
        public VirtualFile apply(@Nullable PsiFile psiFile) {
          return psiFile != null ? psiFile.getVirtualFile() : null;
        }
      }));

    ReferencesSearch.search(definition, globalSearchScope)
      .forEach(new Processor<PsiReference>() {
        public boolean process(final PsiReference psiReference) {
          PsiElement element = psiReference.getElement();
          PsiElement parent = element;
          // Walks up from the reference, so the nearest enclosing url or patterns call is taken;
          // returning false stops the search at the first reference that has one.
          while (parent != null) {
            if (parent instanceof PyCallExpression &&
                ((PyCallExpression)parent).isCallee(DjangoFQNamesProvider.URL_FUNCTION, DjangoFQNamesProvider.URL_PATTERNS_FUNCTION)) {
              urlConfRef.set(parent);
              dependentFiles.add(psiReference.getElement().getContainingFile().getVirtualFile());
              return false;
            }
            parent = parent.getParent();
          }
          return true;
        }
      });
    // Null when no reference in the URL files sits inside such a call.
    return (PyExpression)urlConfRef.get();
  }

  @Nullable
  private static PyExpression getUrlPatternExpression(NavigatablePsiElement element) {
    // The pattern is the first argument of a url call or, failing that, the first element of a
    // tuple entry.
    if (DjangoPsiUtil.getPatternCall(element) != null) {
      PyCallExpression urlCall = DjangoPsiUtil.getUrlCall(element, TypeEvalContext.userInitiated(element.getProject(), element.getContainingFile()));
      if (urlCall != null)
        return urlCall.getArguments()[0];
      PyTupleExpression tuple = DjangoPsiUtil.getTuple(element);
      if (tuple != null)
        return tuple.getElements()[0];
    }
    return null;
  }

  @Nullable
  private static String extractUrlString(@Nullable PyExpression expression) {
    String pattern = PythonStringUtil.getStringValue(expression);
    if (pattern != null) {
      // Every ^ and $ is removed, not only the anchors, and then one leading slash is dropped; for
      // example, "^/blog/$" becomes "blog/".
      pattern = pattern.replace("$", "").replace("^", "");
      if (pattern.startsWith("/")) pattern = pattern.substring(1);
    }
    return pattern;
  }

  @Nullable
  static String getDjangoUrl(@Nullable String url, int port) {
    if (url == null) return null;
    // Only a null path gives null; an empty path yields the bare host and port followed by a
    // slash.
    return "http://localhost:" + port + "/" + url;
  }
}
