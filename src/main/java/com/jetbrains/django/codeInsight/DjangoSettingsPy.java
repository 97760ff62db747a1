/*
 * Reads a module's Django settings Python file and exposes its values to other code insight. The
 * file is found through DjangoUtil or, failing that, through the Django facet's configured path,
 * tried under the facet's project root folder and then under each content root. A directory counts
 * as a package and stands for its __init__.py. Scalar and list settings are parsed into one
 * DjangoSettingsCache, held in a CachedValue on the PyFile's user data and recomputed when that
 * file changes. In a project with exactly one module, the top-level names of the settings file and
 * of every file reached through its from-imports are also gathered as custom members for name
 * resolution.
 */
package com.jetbrains.django.codeInsight;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.applications.DjangoAppConfigClassUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PySequenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoSettingsPy {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private DjangoSettingsPy() {
    }

    public static Collection<PyCustomMember> getSettingsMembers(final Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        // With no modules or with several modules the result is empty, because no single module's
        // settings can be picked.
        if (modules.length != 1) return Collections.emptyList();
        final PyFile settingsFile = getSettingsFile(modules[0]);
        if (settingsFile == null) return Collections.emptyList();
        final List<PyCustomMember> result = Lists.newArrayList();
        // The visited set starts empty and is shared through the recursion, so files that import
        // each other are each walked once.
        collectSettingsMembers(settingsFile, result, Sets.<PyFile>newHashSet());
        return result;
    }

    @Nullable
    public static PyFile getSettingsFile(@Nullable Module module) {
        if (module == null) return null;
        // DjangoUtil's lookup wins. If it finds a file that asPyFile rejects, the result is null
        // and the facet-based search is not tried.
        final VirtualFile settingsVFile = DjangoUtil.getSettingsFile(module);
        if (settingsVFile != null) {
            return asPyFile(module.getProject(), settingsVFile);
        }
        return findSettingsFile(module);
    }

    @Nullable
    public static PyFile findSettingsFile(@Nullable Module module) {
        if (module == null) return null;
        DjangoFacet djangoFacet = DjangoFacet.getInstance(module);
        // A module without a Django facet has no configured settings path, so nothing is found.
        if (djangoFacet == null) return null;
        String settingsRelPath = djangoFacet.getConfiguration().getSettingsFilePath();
        VirtualFile projectRootDirectory = djangoFacet.getConfiguration().getProjectRootFolderFile();
        // Without a project root folder the content roots are not tried either.
        if (projectRootDirectory == null) return null;

        // findChild matches only a direct child's name. A nested path such as a/settings.py
        // therefore finds nothing here and falls through to the relative-path search below.
        VirtualFile settingsVFile = projectRootDirectory.findChild(settingsRelPath);
        if (settingsVFile != null) {
            return asPyFile(module.getProject(), settingsVFile);
        }

        String settingsPyRelativePath = settingsRelPath;
        VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
        // Content roots are tried in the order returned, and the first one containing the path
        // wins.
        for (VirtualFile root : roots) {
            settingsVFile = root.findFileByRelativePath(settingsPyRelativePath);
            if (settingsVFile != null) {
                return asPyFile(module.getProject(), settingsVFile);
            }
        }

        return null;
    }

    @Nullable
    private static PyFile asPyFile(@NotNull final Project project, @NotNull final VirtualFile settingsVFile) {
        // A deleted or otherwise invalid file yields null rather than a stale PSI file.
        if (!settingsVFile.isValid()) return null;
        // A settings package is read through its __init__.py. If that file is missing or invalid
        // the result is null, but if its PSI is not a PyFile the lookup continues on the directory
        // itself.
        if (settingsVFile.isDirectory()) {
            VirtualFile containerModulePy = settingsVFile.findChild("__init__.py");
            if (containerModulePy == null || !containerModulePy.isValid()) return null;
            PsiFile psiFile = PsiManager.getInstance(project).findFile(containerModulePy);
            if (psiFile instanceof PyFile) {
                return (PyFile) psiFile;
            }
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(settingsVFile);
        if (psiFile instanceof PyFile) {
            return (PyFile) psiFile;
        }
        return null;
    }

    @Nullable
    public static PsiElement resolveSettingsMember(@NotNull PsiElement place, @NotNull String memberName) {
        // The member list is rebuilt by walking the files on every call. The first match in
        // collection order wins: the settings file's own attributes come first, then those of
        // imported files, depth-first.
        final Collection<PyCustomMember> members = getSettingsMembers(place.getProject());
        for (PyCustomMember member : members) {
            if (member.getName().equals(memberName)) {
                return member.resolve(place);
            }
        }
        return null;
    }

    @NotNull
    public static List<String> getInstalledApps(@Nullable Module module) {
        if (module == null) {
            // getSettingsFile(null) is null, so this returns EMPTY_CACHE's empty list.
            return getSettingsCache(null).installedApps;
        }

        List<String> result = new ArrayList<String>();
        final DjangoSettingsCache cache = getSettingsCache(module);
        for (String appName : cache.installedApps) {
            // Skips null entries so the name lookup below never receives one.
            if (appName == null) {
                continue;
            }
            // An entry that names an app config class is replaced by the application name the
            // lookup returns. When the lookup returns null, the entry is kept as written.
            final String appNameByConfigClassName = DjangoAppConfigClassUtil.getApplicationNameByConfigClassName(module, appName);
            result.add(appNameByConfigClassName != null ? appNameByConfigClassName : appName);
        }
        return result;
    }

    @NotNull
    public static List<String> getMiddleware(@Nullable Module module) {
        // Returns the cached list itself, not a copy, so every caller shares the same instance.
        return getSettingsCache(module).middleware;
    }

    private static DjangoSettingsCache getSettingsCache(@Nullable Module module) {
        // A null module, or a module without a settings file, gets the shared EMPTY_CACHE: empty
        // lists and null strings.
        final PyFile settingsFile = getSettingsFile(module);
        if (settingsFile == null) {
            return EMPTY_CACHE;
        }
        // One CachedValue is created per settings PyFile and kept in its user data. Later calls
        // reuse it, and only its computed value is refreshed.
        CachedValue<DjangoSettingsCache> value = settingsFile.getUserData(CACHE_KEY);
        if (value == null) {
            value = createSettingsCache(settingsFile);
            settingsFile.putUserData(CACHE_KEY, value);
        }
        return value.getValue();
    }

    private static CachedValue<DjangoSettingsCache> createSettingsCache(final PyFile settingsFile) {
        final CachedValuesManager manager = CachedValuesManager.getManager(settingsFile.getProject());
        return manager.createCachedValue(new CachedValueProvider<DjangoSettingsCache>() {

            @Override
            public Result<DjangoSettingsCache> compute() {
                final List<String> installedApps = getStringList(settingsFile, "INSTALLED_APPS");
                // The middleware list is read from MIDDLEWARE_CLASSES; no other setting name is
                // consulted.
                final List<String> middleware = getStringList(settingsFile, "MIDDLEWARE_CLASSES");
                final DjangoSettingsCache result = new DjangoSettingsCache(
                        installedApps,
                        middleware, getStringList(settingsFile, "TEMPLATE_LOADERS"),
                        getStringList(settingsFile, "TEMPLATE_DIRS"),
                        getExpressionList(settingsFile, "STATICFILES_DIRS"),
                        getString(settingsFile, "ROOT_URLCONF"),
                        getString(settingsFile, "MEDIA_URL"),
                        getString(settingsFile, "TEST_RUNNER"),
                        getString(settingsFile, "STATIC_ROOT"),
                        getString(settingsFile, "MEDIA_ROOT"));
                // The settings file is the only dependency, so any change to it recomputes every
                // field at once.
                return Result.create(result, settingsFile);
            }

            // Value assigned to a top-level name of the settings file, if any
            @Nullable
            private PyExpression findAssignedValue(PyFile file, String name) {
                // Yields null when the name is not a top-level attribute or its target has no
                // assigned value.
                final PyTargetExpression target = file.findTopLevelAttribute(name);
                return target != null ? target.findAssignedValue() : null;
            }

            private List<PyExpression> getExpressionList(PyFile file, String name) {
                // Parentheses around a tuple, as in INSTALLED_APPS = (...), are looked through.
                final PyExpression value = PyPsiUtils.flattenParens(findAssignedValue(file, name));
                // Only a literal sequence is read, such as INSTALLED_APPS = ['a', 'b'], which
                // gives two elements. A name reference or a concatenation like BASE + ('x',) is
                // not a sequence expression and gives an empty list.
                if (value instanceof PySequenceExpression) {
                    return Arrays.asList(((PySequenceExpression) value).getElements());
                }
                return Collections.<PyExpression>emptyList();
            }

            private List<String> getStringList(PyFile file, String name) {
                final List<String> values = new ArrayList<String>();
                for (PyExpression element : getExpressionList(file, name)) {
                    // Non-string elements are dropped. For example, ('a', os.path.join(x, 'y'),
                    // 'b') yields ["a", "b"].
                    if (element instanceof PyStringLiteralExpression) {
                        values.add(((PyStringLiteralExpression) element).getStringValue());
                    }
                }
                return values;
            }

            @Nullable
            private String getString(PyFile file, String name) {
                final PyExpression value = findAssignedValue(file, name);
                // Only a plain string literal counts. MEDIA_URL = '/media/' gives "/media/", while
                // any computed value gives null.
                return value instanceof PyStringLiteralExpression ? ((PyStringLiteralExpression) value).getStringValue() : null;
            }
        }, false);
    }

    /**
     * Immutable snapshot of the parsed settings; each computation of the cached value builds a new
     * one.
     */
    static class DjangoSettingsCache {
        DjangoSettingsCache(
                List<String> installedApps,
                List<String> middleware, List<String> templateLoaders, List<String> templateDirs, List<PyExpression> staticfilesDirs,
                String rootUrlconf, String mediaUrl, String testRunner,
                String staticRoot, String mediaRoot
        ) {
            this.installedApps = installedApps;
            this.middleware = middleware;
            this.templateLoaders = templateLoaders;
            this.templateDirs = templateDirs;
            this.staticfilesDirs = staticfilesDirs;
            this.rootUrlconf = rootUrlconf;
            this.mediaUrl = mediaUrl;
            this.testRunner = testRunner;
            this.staticRoot = staticRoot;
            this.mediaRoot = mediaRoot;
        }

        private final List<String> installedApps;
        private final List<String> middleware;
        private final List<String> templateLoaders;
        private final List<String> templateDirs;
        private final List<PyExpression> staticfilesDirs;
        private final String rootUrlconf;
        private final String mediaUrl;
        private final String testRunner;
        private final String staticRoot;
        private final String mediaRoot;
    }

    /**
     * Shared fallback when no settings file exists, so callers get empty lists and null strings
     * instead of a missing cache.
     */
    private static final DjangoSettingsCache EMPTY_CACHE = new DjangoSettingsCache(
            Collections.<String>emptyList(),
            Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<String>emptyList(), Collections.<PyExpression>emptyList(),
            null, null, null, null, null
    );
    /**
     * Key under which the CachedValue is stored on the settings PyFile's user data.
     */
    private static final Key<CachedValue<DjangoSettingsCache>> CACHE_KEY = Key.create("DjangoSettingsPy.DjangoSettingsCache");

    @NotNull
    public static List<PyExpression> getStaticfilesDirs(@NotNull Module module){
        return getSettingsCache(module).staticfilesDirs;
    }

    @NotNull
    public static List<String> getTemplateDirs(@NotNull Module module){
        return getSettingsCache(module).templateDirs;
    }

    @NotNull
    public static List<String> getTemplateLoaders(final Module module) {
        return getSettingsCache(module).templateLoaders;
    }

    @Nullable
    public static String getRootUrlconf(final Module module) {
        return getSettingsCache(module).rootUrlconf;
    }

    @Nullable
    public static String getMediaUrl(final Module module) {
        return getSettingsCache(module).mediaUrl;
    }

    @Nullable
    public static String getTestRunner(final Module module) {
        return getSettingsCache(module).testRunner;
    }

    @Nullable
    public static String getStaticRoot(final Module module) {
        return getSettingsCache(module).staticRoot;
    }

    @Nullable
    public static String getMediaRoot(final Module module) {
        return getSettingsCache(module).mediaRoot;
    }

    private static void collectSettingsMembers(PyFile pyFile, List<PyCustomMember> acc, Set<PyFile> visited) {
        // Stops at files already walked, so import cycles such as a.py importing b.py and b.py
        // importing a.py end.
        if (visited.contains(pyFile)) return;
        visited.add(pyFile);

        for (PyTargetExpression target : pyFile.getTopLevelAttributes()) {
            String name = target.getName();
            if (name != null) {
                // Every named top-level target is added, so a name assigned in several walked
                // files, or twice in one, appears more than once.
                acc.add(new PyCustomMember(name, target));
            }
        }

        // Only from-imports are followed; plain import statements are not.
        List<PyFromImportStatement> importStatements = pyFile.getFromImports();
        for (PyFromImportStatement fromImportStmt : importStatements) {
            PyReferenceExpression importSource = fromImportStmt.getImportSource();
            if (importSource == null) continue;
            // The whole imported file is walked, whatever names the statement imports. For
            // example, "from .base import *" resolving to base.py adds all of base.py's top-level
            // names. Sources that resolve to something other than a PyFile are skipped.
            PsiElement resolved = importSource.getReference().resolve();
            if (resolved instanceof PyFile) {
                collectSettingsMembers((PyFile) resolved, acc, visited);
            }
        }
    }
}
