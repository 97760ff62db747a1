/*
 * Finds the template, static and media folders of one module and links Python view code to
 * template files in both directions. Template folders come from the Django model's loaders plus
 * the folders configured in TemplatesService. They can be limited to those inside the project root
 * and sorted by how close they lie to the file asking. A template's name is its path relative to
 * the deepest template folder that contains it. Two PsiCacheKey caches answer whether a string
 * literal should name a template and which templates a view function uses. Both are dropped when
 * the PSI modification count changes.
 */
package com.jetbrains.django.model;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.newvfs.impl.StubVirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualFileSystemEntry;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiCacheKey;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.applications.DjangoApplicationModel;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.modelApi.NoDjangoModuleException;
import com.jetbrains.django.model.modelApi.templateLoaders.DjangoAppTemplateLoader;
import com.jetbrains.django.model.modelApi.templateLoaders.DjangoFileSystemTemplateLoader;
import com.jetbrains.django.model.viewManagemenet.ViewManagementFacade;
import com.jetbrains.django.util.DjangoStringUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.PythonDataflowUtil;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyParenthesizedExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyPathEvaluator;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateManager {
  /**
   * Static, because the answer depends only on the literal. It is computed by
   * TemplateReferenceExpectedChecker and recomputed after any PSI change.
   */
  private final static PsiCacheKey<Boolean, PyStringLiteralExpression> referenceExpectedKey =
    PsiCacheKey.create(DjangoTemplateManager.class.getName() + "tempRefExpected", new TemplateReferenceExpectedChecker(),
                       PsiModificationTracker.MODIFICATION_COUNT);

  /**
   * Per instance, so each module's shared service keeps its own cache of the template elements a
   * view function references, filled by TemplateReferencesObtainer.
   */
  private final PsiCacheKey<Collection<? extends NavigatablePsiElement>, PyFunction> templateReferencesKey =
    PsiCacheKey.create(DjangoTemplateManager.class.getName() + "tempRef", new TemplateReferencesObtainer(),
                       PsiModificationTracker.MODIFICATION_COUNT);

  @NotNull
  private final Module module;

  /**
   * getInstance returns the module-level service, so code normally obtains the manager there
   * rather than through this constructor.
   */
  public DjangoTemplateManager(@NotNull final Module module) {
    this.module = module;
  }

  @NotNull
  public List<PsiFile> getAllTemplates() {
    final PsiManager psiManager = PsiManager.getInstance(module.getProject());
    final List<PsiFile> results = new ArrayList<PsiFile>();
    for (VirtualFile templateFolder : getTemplatesFolderList(false, null)) {
      for (VirtualFile templateFile : VfsUtil.collectChildrenRecursively(templateFolder)) {
        final PsiFile psiFile = psiManager.findFile(templateFile);
        if (psiFile != null) {
          results.add(psiFile);
        }
      }
    }
    return results;
  }

  @Nullable
  public PsiFile getTemplate(@NotNull String name) {
    for (VirtualFile templateFolder : getTemplatesFolderList(false, null)) {
      final VirtualFile file = templateFolder.findFileByRelativePath(name);
      if (file != null) {
        final PsiManager psiManager = PsiManager.getInstance(module.getProject());
        return psiManager.findFile(file);
      }
    }
    return null;
  }

  @NotNull
  public List<VirtualFile> getTemplatesFolderList(boolean additionalRoot, @Nullable PsiElement requestingPsi) {
    List<Pair<VirtualFile, Class<?>>> result = Lists.newArrayList();
    final DjangoModelApi model;
    final DjangoFacet facet;
    try {
      model = new DjangoModelApi(module);
      facet = DjangoFacet.getInstance(module);
      // A module with no Django facet gets an empty list, not even its configuration folders. By
      // contrast, a NoDjangoModuleException only skips the model folders.
      if (facet == null) {
        return Collections.emptyList();
      }

      result.addAll(model.getTemplateFolders());
      if (additionalRoot) {
        final VirtualFile projectRootFolderFile = facet.getConfiguration().getProjectRootFolderFile();
        if (projectRootFolderFile != null) {
          // isAncestor is called with strict set to true, so a template folder equal to the
          // project root itself is also removed.
          removeFoldersOutsideOfProjectRoot(result, projectRootFolderFile);
        }
      }
    }
    catch (NoDjangoModuleException ignored) {

    }

    // Added after the project-root filter, so configuration folders are never filtered out. Their
    // null loader class ranks them last when sorting.
    List<VirtualFile> configurationFolders = getConfigurationTemplatesFolders();
    for (VirtualFile folder : configurationFolders) {
      result.add(Pair.<VirtualFile, Class<?>>create(folder, null));
    }
    if (requestingPsi != null) {
      final PsiFile psiFile = requestingPsi.getContainingFile();
      if (psiFile != null) {
        Collections.sort(result, new TemplateFolderComparator(psiFile.getVirtualFile()));
      }
    }
    // Lists.transform returns a lazy view over result. Removing duplicates from the view also
    // removes the matching pairs from result, keeping the first occurrence.
    List<VirtualFile> folders = Lists.transform(result, new Function<Pair<VirtualFile, Class<?>>, VirtualFile>() {
      @Override
      public VirtualFile apply(Pair<VirtualFile, Class<?>> input) {
        return input.first;
      }
    });
    ContainerUtil.removeDuplicates(folders);
    return folders;
  }

  private static void removeFoldersOutsideOfProjectRoot(@NotNull Collection<Pair<VirtualFile, Class<?>>> folderList,
                                                        @NotNull VirtualFile projectRoot) {
    // Removes through the iterator so the list can shrink while it is being walked.
    for (Iterator<Pair<VirtualFile, Class<?>>> iterator = folderList.iterator(); iterator.hasNext(); ) {
      final Pair<VirtualFile, Class<?>> folder = iterator.next();
      final VirtualFile templateFolder = folder.first;
      if (!VfsUtilCore.isAncestor(projectRoot, templateFolder, true)) {
        iterator.remove();
      }
    }
  }

  @NotNull
  public List<VirtualFile> getStaticFolderList() {
    // The order is STATICFILES_DIRS entries, then STATIC_ROOT, then each application's static
    // folder. No duplicates are removed.
    List<VirtualFile> result = Lists.newArrayList();
    result.addAll(getStaticfilesDirs());

    final VirtualFile staticRoot = getStaticRoot();
    if (staticRoot != null)
      result.add(staticRoot);

    result.addAll(getAppStaticFolders());
    return result;
  }

  @NotNull
  public List<VirtualFile> getMediaFolderList() {
    // Holds at most one folder, MEDIA_ROOT, and is empty when that setting is missing or does not
    // resolve.
    List<VirtualFile> result = Lists.newArrayList();

    final VirtualFile mediaRoot = getMediaRoot();
    if (mediaRoot != null)
      result.add(mediaRoot);

    return result;
  }

  @NotNull
  public List<VirtualFile> getConfigurationTemplatesFolders() {
    // These folders come from the module's TemplatesService configuration, not from Django
    // settings.
    TemplatesService service = TemplatesService.getInstance(module);
    return service.getTemplateFolders();
  }

  /**
   * Pairs a resolved static directory with the prefix string of a (prefix, path) entry in
   * STATICFILES_DIRS and with the literal the prefix was read from. The real directory is kept in
   * virtualFile.
   */
  public static class PrefixedVirtualDirectory extends StubVirtualFile {
    private VirtualFile virtualFile;
    private String prefix;
    private PyStringLiteralExpression prefixElement;

    /**
     * Accepts only a VirtualFileSystemEntry, which is why getStaticfilesDirs checks the type
     * before wrapping.
     */
    public PrefixedVirtualDirectory(VirtualFileSystemEntry virtualFile, String prefix, PyStringLiteralExpression prefixElement) {
      this.virtualFile = virtualFile;
      this.prefix = prefix;
      this.prefixElement = prefixElement;
    }

    public VirtualFile getVirtualFile() {
      return virtualFile;
    }

    public String getPrefix() {
      return prefix;
    }

    public PyStringLiteralExpression getPrefixElement() {
      return prefixElement;
    }
  }

  /**
   * A parenthesized entry counts only when it flattens to exactly two items and the first is a
   * string literal. For example, ("css", "/srv/site/css") resolves /srv/site/css and wraps it with
   * the prefix "css". A tuple of any other shape yields nothing. Entries that do not resolve are
   * dropped.
   */
  public Collection<VirtualFile> getStaticfilesDirs() {
    final List<VirtualFile> result = Lists.newArrayList();
    for (PyExpression expression : DjangoSettingsPy.getStaticfilesDirs(module)) {
      VirtualFile vf = null;
      if (expression instanceof PyParenthesizedExpression) {
        List<PyExpression> expressions = PyUtil.flattenedParensAndTuples(expression);
        if (expressions.size() == 2 && expressions.get(0) instanceof PyStringLiteralExpression) {
          final String prefix = DjangoStringUtil.getStringValue(expressions.get(0));
          vf = resolveVirtualFile(PyPathEvaluator.evaluatePath(expressions.get(1)), expression);
          // A resolved file that is not a VirtualFileSystemEntry is added without the wrapper, so
          // its prefix is lost.
          if (vf instanceof VirtualFileSystemEntry) {
            vf = new PrefixedVirtualDirectory((VirtualFileSystemEntry)vf, prefix, (PyStringLiteralExpression)expressions.get(0));
          }
        }
      }
      else {
        vf = resolveVirtualFile(PyPathEvaluator.evaluatePath(expression), expression);
      }
      if (vf != null) {
        result.add(vf);
      }
    }
    return result;
  }

  @Nullable
  public VirtualFile getStaticRoot() {
    // The settings file is the context. A relative STATIC_ROOT is looked up under the project base
    // directory first, then under the settings file's directory.
    return resolveVirtualFile(DjangoSettingsPy.getStaticRoot(module), DjangoSettingsPy.findSettingsFile(module));
  }

  @Nullable
  public VirtualFile getMediaRoot() {
    return resolveVirtualFile(DjangoSettingsPy.getMediaRoot(module), DjangoSettingsPy.findSettingsFile(module));
  }

  @Nullable
  public String getMediaUrl() {
    return DjangoSettingsPy.getMediaUrl(module);
  }

  @Nullable
  public VirtualFile resolveVirtualFile(String path, PsiElement context) {
    if (StringUtil.isEmpty(path)) {
      return null;
    }

    VirtualFileSystem fileSystem;
    try {
      fileSystem = context.getContainingFile().getVirtualFile().getFileSystem();
    }
    catch (Exception ex) {
      fileSystem = LocalFileSystem.getInstance();
    }
    VirtualFile vf = fileSystem.findFileByPath(path);
    if (vf != null) {
      return vf;
    }

    final List<VirtualFile> allAppContentRoots = new ArrayList<VirtualFile>();
    allAppContentRoots.add(module.getProject().getBaseDir());

    final PyFile settingsFile = DjangoSettingsPy.getSettingsFile(module);
    if (!StringUtil.isEmpty(path) && settingsFile != null && settingsFile.getVirtualFile() != null) {
      allAppContentRoots.add(settingsFile.getVirtualFile().getParent());
    }

    for (VirtualFile contentRoot : allAppContentRoots) {
      final VirtualFile staticRoot = contentRoot.findFileByRelativePath(path);
      if (staticRoot != null) {
        return staticRoot;
      }
    }
    return null;
  }

  public static DjangoTemplateManager getInstance(@NotNull final Module module) {
    return ModuleServiceManager.getService(module, DjangoTemplateManager.class);
  }

  public static boolean isTemplateReference(final PyStringLiteralExpression expression) {
    String value = expression.getStringValue();
    // The cheap extension check runs first, so the cached dataflow check only runs for strings
    // that look like template names.
    if (!DjangoUtil.hasDjangoTemplateExtension(value)) return false;

    if (!isTemplateReferenceExpected(expression))
      return false;

    return true;
  }

  /**
   * Returns true when one of the TemplateParametersEvaluator pattern checks matches the literal
   * directly. Otherwise it returns true when the literal sits in a position that names a template
   * in a call linked to it by PythonDataflowUtil.getCalls. Index 0 counts for render,
   * get-template, inclusion-tag and render-decorator calls; index 1 counts for direct,
   * TemplateResponse and shortcuts-render calls.
   */
  private static class TemplateReferenceExpectedChecker implements com.intellij.util.Function<PyStringLiteralExpression, Boolean> {
    public Boolean fun(PyStringLiteralExpression param) {
      if (TemplateParametersEvaluator.isTemplateValueInPatternsCall(param) ||
          TemplateParametersEvaluator.isTemplateValueInRenderDecorated(param) ||
          TemplateParametersEvaluator.isTemplateNameArg(param) ||
          TemplateParametersEvaluator.isTemplateNameInViewClass(param)) {
        return true;
      }

      // The template language is read from the project's first module, not from the literal's own
      // module. With no modules at all, the Mako branch is skipped.
      final Module[] modules = ModuleManager.getInstance(param.getProject()).getModules();
      TemplatesService templatesService = modules.length == 0 ? null : TemplatesService.getInstance(modules[0]);
      for (PyCallExpression call : PythonDataflowUtil.getCalls(param)) {
        final int positionalIndex = PyPsiUtils.findArgumentIndex(call, param);
        if (positionalIndex == 0 &&
            (TemplateParametersEvaluator.isRenderMethod(call)
            || TemplateParametersEvaluator.isGetTemplateMethod(call)
            || TemplateParametersEvaluator.isInclusionTag(call)
            || TemplateParametersEvaluator.isRenderDecorator(call))
          ) {
          return true;
        }
        if (positionalIndex == 1 &&
            (TemplateParametersEvaluator.isDirectMethod(call)
            || TemplateParametersEvaluator.isTemplateResponse(call)
            || TemplateParametersEvaluator.isShortcutsRender(call))
            ) {
          return true;
        }
        // The literal itself must be the value of a filename= keyword argument, meaning its direct
        // parent is that keyword argument.
        if (templatesService != null && templatesService.getTemplateLanguage().equals("Mako") &&
            param.getParent() instanceof PyKeywordArgument &&
            "filename".equals(((PyKeywordArgument)param.getParent()).getKeyword()) &&
            TemplateParametersEvaluator.isMakoTemplateCall(call)) {
          return true;
        }
      }

      return false;
    }
  }

  private static class TemplateReferencesObtainer
    implements com.intellij.util.Function<PyFunction, Collection<? extends NavigatablePsiElement>> {
    /**
     * Asks ViewManagementFacade for every reference in the function, with no name or class filter.
     * It flattens the multimap values, so the template names used as keys are dropped.
     */
    public Collection<? extends NavigatablePsiElement> fun(final PyFunction func) {
      final TypeEvalContext context = TypeEvalContext.codeAnalysis(func.getProject(), func.getContainingFile());
      ViewManagementFacade manager = new ViewManagementFacade(func);
      MultiMap<String, NavigatablePsiElement> templateReferences =
        manager.getTemplateReferences(func, null, null, context);
      return templateReferences.values();
    }
  }

  @NotNull
  public static Collection<? extends NavigatablePsiElement> getTemplateReferences(@NotNull final PyFunction func) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(func);
    if (module == null) {
      return Collections.emptyList();
    }
    return getInstance(module).templateReferencesKey.getValue(func);
  }

  public static boolean isTemplateReferenceExpected(PyStringLiteralExpression expr) {
    // The checker only ever returns true or false, so unboxing the value here is sound.
    return referenceExpectedKey.getValue(expr).booleanValue();
  }

  /**
   * With a variables class, the scan stops at the first view file that yields any match. Without
   * one, it gathers matches from every file. The HashSet merges elements found more than once.
   */
  private Set<NavigatablePsiElement> getViewToTemplateReferences(@Nullable final String relativeName, @Nullable Class<?> templateVariablesClass,
                                                                 @NotNull TypeEvalContext context) {
    if (relativeName == null) {
      return Collections.emptySet();
    }

    Set<NavigatablePsiElement> finalResult = Sets.newHashSet();
    Set<PyFile> files = getFilesWithTemplateReferences(context);
    ViewManagementFacade manager = new ViewManagementFacade(module);
    for (PyFile file : files) {
      MultiMap<String, NavigatablePsiElement> result = manager.getTemplateReferences(file, relativeName, templateVariablesClass, context);
      finalResult.addAll(result.get(relativeName));
      if (templateVariablesClass != null && !finalResult.isEmpty()) {
        return finalResult;
      }
    }

    return finalResult;
  }

  /**
   * Uses an application's views.py if it exists. Only when it does not are the files directly
   * inside its views directory used; nested subfolders are not searched.
   */
  private Set<PyFile> getFilesWithTemplateReferences(@NotNull TypeEvalContext context) {
    DjangoModelApi djangoModelApi = DjangoModelApi.create(module);
    if (djangoModelApi == null) {
      return Collections.emptySet();
    }

    Set<PyFile> files = Sets.newHashSet();
    List<DjangoApplicationModel> apps = djangoModelApi.getApplications();
    for (DjangoApplicationModel app : apps) {
      final PsiDirectory rootFolder = app.getApplicationRootFolder();
      final PyFile views = PyUtil.as(rootFolder.findFile("views.py"), PyFile.class);
      if (views != null) {
        files.add(views);
      }
      else {
        PsiDirectory viewsFolder = rootFolder.findSubdirectory("views");
        if (viewsFolder != null)
          for (PsiFile file : viewsFolder.getFiles()) {
            if (file instanceof PyFile) {
              files.add((PyFile)file);
            }
          }
      }
    }

    djangoModelApi.collectAllUrlsFromCache(files);
    return files;
  }

  /**
   * Maps the template to its module, then to a relative name, then scans that module's view files.
   * Each step returns an empty set when it finds nothing.
   */
  public static Set<NavigatablePsiElement> getTemplateReferences(@NotNull PsiFile template,
                                                                 @Nullable Class<?> templateVariablesClass,
                                                                 @NotNull TypeEvalContext context) {

    Module module = ModuleUtilCore.findModuleForPsiElement(template);
    if (module == null) return Collections.emptySet();
    String relativeName = getRelativeName(module, template);
    if (relativeName == null) return Collections.emptySet();
    return getInstance(module).getViewToTemplateReferences(relativeName, templateVariablesClass, context);
  }

  @Nullable
  public static String getRelativeName(@NotNull Module module, @NotNull PsiFile template) {
    VirtualFile relativeRoot = findContainingTemplateFolder(getInstance(module).getTemplatesFolderList(false, null),
                                                            template);
    if (relativeRoot != null) {
      return VirtualFileUtil.getRelativePath(relativeRoot, template.getVirtualFile());
    }
    final VirtualFile virtualFile = template.getVirtualFile();
    if (virtualFile != null) {
      return virtualFile.getPath();
    }
    return null;
  }

  @Nullable
  private static VirtualFile findContainingTemplateFolder(List<VirtualFile> folders, PsiFile template) {
    VirtualFile result = null;
    int maxLength = -1;
    final VirtualFile vTemplate = template.getVirtualFile();
    assert vTemplate != null;
    for (VirtualFile folder : folders) {
      String folderPath = folder.getPath();
      if (!folderPath.endsWith("/"))
        folderPath += "/";
      if (vTemplate.getPath().startsWith(folderPath) && folderPath.length() > maxLength) {
        maxLength = folderPath.length();
        result = folder;
      }
    }
    return result;
  }

  @NotNull
  public List<VirtualFile> getAppStaticFolders() {
    return getAppFolders("static");
  }

  @NotNull
  private List<VirtualFile> getAppFolders(@NotNull final String folderName) {
    try {
      return DjangoApplicationModel.getFoldersUnderEachApp(folderName, new DjangoModelApi(module));
    }
    catch (NoDjangoModuleException e) {
      return Collections.emptyList();
    }
  }

  /**
   * Loader rank comes from indexOf: file-system loader = 0, app loader = 1, and anything else,
   * including null, = -1. Sorting these ranks in descending order puts app-loader folders first
   * and folders of other origin last.
   */
  private static class TemplateFolderComparator implements Comparator<Pair<VirtualFile, Class<?>>> {
    /**
     * The position of each class in this list is its rank, so reordering the list changes the
     * sort.
     */
    @NotNull
    private static final List<Class<?>> loaderClasses = Arrays.asList(DjangoFileSystemTemplateLoader.class,
                                                                      DjangoAppTemplateLoader.class);

    @NotNull
    private final VirtualFile anchor;

    TemplateFolderComparator(@NotNull VirtualFile anchor) {
      this.anchor = anchor;
    }

    @Override
    public int compare(Pair<VirtualFile, Class<?>> first, Pair<VirtualFile, Class<?>> second) {
      // order should be:
      // 1. app loader folders
      // 2. file system loader folders
      // 3. folders of any other origin
      Integer first_loader = loaderClasses.indexOf(first.second);
      int second_loader = loaderClasses.indexOf(second.second);
      if (!first_loader.equals(second_loader)) {
        return first_loader.compareTo(second_loader) * (-1); // negative order
      }
      // order by:
      // 1. folders sharing an ancestor with the anchor first
      // 2. the longest common ancestor path
      // 3. lexicographic order
      final VirtualFile firstAnchor = first.first != null ? VfsUtilCore.getCommonAncestor(first.first, anchor) : null;
      final VirtualFile secondAnchor = second.first != null ? VfsUtilCore.getCommonAncestor(second.first, anchor) : null;
      // When neither folder shares an ancestor with the anchor, they count as equal and their
      // paths are not compared.
      if (firstAnchor == null && secondAnchor == null)
        return 0;
      if (firstAnchor == null)
        return 1;
      if (secondAnchor == null)
        return -1;
      int cmpAnchor = ((Integer)firstAnchor.getPath().length()).compareTo(secondAnchor.getPath().length()) * (-1); // negative order
      if (cmpAnchor != 0)
        return cmpAnchor;
      // The last tiebreak compares the full folder paths, ignoring case.
      return StringUtil.compare(first.first.getPath(), second.first.getPath(), true);
    }
  }
}
