package com.jetbrains.django.model.modelApi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.model.applications.DjangoApplicationModel;
import com.jetbrains.django.model.modelApi.templateLoaders.DjangoTemplateLoader;
import com.jetbrains.django.model.modelApi.templateLoaders.DjangoTemplateLoaderStrategy;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.stubs.PyVariableNameIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DjangoModelApi provides a convenient way to get the target Django project's model.
 *
 * Targets to the project's Settings.py file and provides access to:
 * <ul>
 *      <li>Entire model as seen by Django (#getApplications())</li>
 *      <li>Tree of URLs (#getRootUrls())</li>
 * </ul>
 *
 * Note: use caching to load only once per PSI element
 *
 */
public class DjangoModelApi {

    @NotNull
    private final PsiDirectory projectDirectory;

    @NotNull
    private final com.intellij.openapi.module.Module djangoModule;

    @NotNull
    private final VirtualFile settingsFile;


    /**
     * Creates a new instance for the given module, throws #NoDjangoModuleException if not a Django module
     */
    public DjangoModelApi(@NotNull com.intellij.openapi.module.Module djangoModule) throws NoDjangoModuleException {

        PsiManager psiManager = PsiManager.getInstance(djangoModule.getProject());

        // Each lookup below throws instead of leaving a field null, so every instance has a
        // settings file, project directory and module.
        final VirtualFile settingsFile = DjangoUtil.getSettingsFile(djangoModule);

        if (settingsFile == null)
            throw new NoDjangoModuleException("Settings file not found in module " + djangoModule);

        this.settingsFile = settingsFile;

        // The folder holding the settings file becomes the project directory, which the URLconf
        // lookup later uses as its base.
        VirtualFile webSiteFolder = this.settingsFile.getParent();

        if (webSiteFolder == null)
            throw new NoDjangoModuleException("WebSite virtual folder not found in module " + djangoModule);

        PsiDirectory directory = psiManager.findDirectory(webSiteFolder);

        if (directory == null)
            throw new NoDjangoModuleException("WebSite psio directory not found in module " + djangoModule);

        this.projectDirectory = directory;
        this.djangoModule = djangoModule;
    }

    /**
     * Creates a new instance for the given Python element, throws #NoDjangoModuleException if not a Django module
     */
    public DjangoModelApi(@NotNull PyElement djangoElement) throws NoDjangoModuleException {
        this(getModuleByElement(djangoElement));
    }

    @NotNull
    private static com.intellij.openapi.module.Module getModuleByElement(@NotNull PyElement djangoElement) throws NoDjangoModuleException {

        // Throws when the element is not inside any module, before any settings lookup happens.
        com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(djangoElement);

        if (module == null)
            throw new NoDjangoModuleException("No module found for element " + djangoElement);

        return module;
    }

    /**
     * Creates a new instance from the given Project, throws #NoDjangoModuleException if not a Django module
     *
     * Note: not usable with multiple modules
     */
    @Deprecated
    public DjangoModelApi(@NotNull Project project) throws NoDjangoModuleException {
        // Uses whichever single Django module the project lookup returns, so other Django modules
        // in the same project are not reachable this way.
        this(findDjangoModule(project));
    }

    /**
     * Gets all root Url nodes - nodes that refer other nodes but are not referred by any other nodes
     */
    @NotNull
    public List<DjangoUrlModel> getRootUrls() {
        final PyFile urlConfFile = getURLConfFile();
        if (urlConfFile == null) {
            return Collections.emptyList();
        }

        return DjangoUrlModel.getUrlsByFile(urlConfFile);
    }

    /**
     * Gets a Django model classes from all the Django apps
     */
    @NotNull
    public List<DjangoModelClass> getModelClasses() {

        // Model classes are flattened in application order, then in each application's own order.
        List<DjangoModelClass> result = new ArrayList<DjangoModelClass>();

        for (DjangoApplicationModel application : getApplications()) {
            for (DjangoModelClass modelClass : application.getModelClasses()) {
                result.add(modelClass);
            }
        }

        return result;
    }


    /**
     * Gets all Django apps used in the current model
     */
    @NotNull
    public List<DjangoApplicationModel> getApplications() {

        List<DjangoApplicationModel> result = new ArrayList<DjangoApplicationModel>();

        List<String> installedApps = DjangoSettingsPy.getInstalledApps(this.djangoModule);

        // Apps that fail to resolve are dropped, so the result can be shorter than the installed
        // apps list; the rest keep their settings order.
        for (String installedApp : installedApps) {
            try {
                DjangoApplicationModel appModel = new DjangoApplicationModel(installedApp, this.djangoModule);
                result.add(appModel);
            }
            catch (NoSuchApplicationException x) {
                // applications that cannot be resolved are skipped
            }
        }

        return result;
    }


    @NotNull
    public List<Pair<VirtualFile, Class<?>>> getTemplateFolders() {
        List<Pair<VirtualFile,Class<?>>> result = new ArrayList<Pair<VirtualFile, Class<?>>>();

        for (DjangoTemplateLoader loader : DjangoTemplateLoaderStrategy.getLoaders(this)) {
            for (VirtualFile folder : loader.getTemplateFolders(this)) {
                // Each folder is paired with the loader class that reported it; a folder reported
                // by several loaders appears once per loader.
                result.add(Pair.create(folder, loader.getClass()));
            }
        }

        return result;
    }


    @NotNull
    public com.intellij.openapi.module.Module getDjangoModule() {
        return djangoModule;
    }


    public boolean isDjangoVersionAtLeast(int major) {
        return DjangoUtil.isDjangoVersion(djangoModule, major, Integer.MAX_VALUE);
    }

    @NotNull
    public PsiDirectory getDjangoProjectDirectory() {
        return projectDirectory;
    }

    @NotNull
    private static com.intellij.openapi.module.Module findDjangoModule(@NotNull Project project) throws NoDjangoModuleException {

        com.intellij.openapi.module.Module djangoModule = DjangoUtil.getDjangoModule(project);

        if (djangoModule == null)
            throw new NoDjangoModuleException("No module found for project " + project);

        return djangoModule;
    }

    @NotNull
    public VirtualFile getSettingsFile() {
        return settingsFile;
    }

    @Nullable
    public PyFile getURLConfFile() {
        PsiFile file = null;

        // The root URLconf setting is resolved against the roots around the settings folder; if it
        // is unset or matches no file, `urls.py` beside `settings.py` is tried next.
        String urlConfPath = DjangoSettingsPy.getRootUrlconf(djangoModule);

        if (urlConfPath != null) {
            file = DjangoPsiUtil.findFileInRoots(urlConfPath, projectDirectory);
        }

        if (file == null) {
            // fall back to `urls.py` in the same folder as `settings.py`
            file = projectDirectory.findFile("urls.py");
        }

        // Returns null when neither lookup finds a file or the file found is not a Python file.
        return PyUtil.as(file, PyFile.class);
    }

    @Nullable
    public static DjangoModelApi create(@NotNull com.intellij.openapi.module.Module module) {
        try {
            return new DjangoModelApi(module);
        } catch (NoDjangoModuleException e) {
            return null;
        }
    }

    @Nullable
    public static DjangoModelApi create(@NotNull PyElement element) {
        try {
            return new DjangoModelApi(element);
        } catch (NoDjangoModuleException e) {
            return null;
        }
    }

    /**
     * Returns false when the element belongs to no module at all, so true means only that a module
     * exists but a model cannot be built for it.
     */
    public static boolean notDjangoModule(@NotNull PsiElement element) {
        com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module == null) return false;
        return create(module) == null;
    }

    /**
     * Collects all files having a `urlpatterns` target expression (variable) using the Stub index from #PyVariableNameIndex.
     */
    public final void collectAllUrlsFromCache(@NotNull Set<PyFile> files) {

        Project projectInstance = djangoModule.getProject();
        // Searches the whole project scope, libraries included, not just this module, so
        // `urlpatterns` files from other modules and libraries are collected too.
        Collection<PyTargetExpression> elements = StubIndex.getElements(PyVariableNameIndex.KEY, "urlpatterns", projectInstance, GlobalSearchScope.allScope(projectInstance), PyTargetExpression.class);

        for (PyTargetExpression pyTargetExpression : elements) {
            PsiFile psiFile = pyTargetExpression.getContainingFile();

            // Skips any `urlpatterns` target whose containing file is not a Python file.
            if (psiFile instanceof PyFile) {
                // Adds to the caller's set, so a file with several `urlpatterns` assignments is
                // kept once.
                files.add((PyFile) psiFile);
            }
        }
    }
}
