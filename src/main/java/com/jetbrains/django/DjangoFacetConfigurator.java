/*
 * Sets up Django for a project opened from a directory, acting only on the project's first module.
 * It immediately looks for an installed Django package and adds the directory containing it to a
 * module-level library. If that module has no Django facet, facet detection is deferred until the
 * project is initialized. Facet detection prefers a Django section in the module's buildout
 * configuration, which sets paths, template folders, and run and test configurations. Failing
 * that, it looks for a directory holding both urls.py and settings.py and configures the facet
 * from there.
 */
package com.jetbrains.django;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.OrderEntryUtil;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.facet.DjangoFacetType;
import com.jetbrains.django.model.DjangoAdmin;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.run.DjangoServerRunConfigurationType;
import com.jetbrains.django.templateFSLoader.PyDjangoTemplateFSLoader;
import com.jetbrains.django.testRunner.DjangoTestsConfigurationProducer;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.PythonUtil;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.buildout.BuildoutFacet;
import com.jetbrains.python.buildout.BuildoutFacetConfiguration;
import com.jetbrains.python.buildout.config.psi.BuildoutPsiUtil;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgFile;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgSection;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.blockEvaluator.PyBlockEvaluator;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoFacetConfigurator implements DirectoryProjectConfigurator {
    /**
     * Used both to create the module library and to find it again, so repeated runs reuse one
     * library rather than adding another.
     */
    private static final String DJANGO_LIBRARY_NAME = "Django Lib";

    @Override
    public void configureProject(Project project, @NotNull VirtualFile baseDir, Ref<Module> moduleRef) {
        Module firstModule = null;
        Module newModuleFacetNeeded = null;
        // Only modules[0] is examined; when the project has no modules, nothing happens.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        if (modules.length > 0) {
            firstModule = modules[0];
            if (DjangoFacet.getInstance(firstModule) == null) {
                newModuleFacetNeeded = firstModule;
            }

            // Library detection runs whether or not the module already has a Django facet.
            detectDjango(firstModule, baseDir);
        }
        if (newModuleFacetNeeded != null) {
            final Module finalNewModuleFacetNeeded = newModuleFacetNeeded;
            // Facet detection runs only after project initialization. The module is copied into a
            // final local so the anonymous Runnable can capture it.
            StartupManager.getInstance(project).runWhenProjectIsInitialized(
                    new Runnable() {
                        @Override
                        public void run() {
                            detectDjangoFacet(finalNewModuleFacetNeeded, baseDir);
                        }
                    }
            );
        }
    }

    private static void detectDjango(final Module module, @NotNull VirtualFile baseDir) {
        final VirtualFile django = DjangoUtil.findDjango(baseDir);

        // Nothing to add if Django was not found, or if the package sits directly in baseDir (e.g.
        // baseDir/django), since then it already lives inside the opened directory.
        if (django == null || baseDir.equals(django.getParent())) {
            return;
        }

        // Adds the directory containing the found Django package to the module's Django library
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
                ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
                // A new library changes the root model, so the model is committed. An existing
                // library is updated through its own model in fillLib, and the unchanged root
                // model is disposed instead.
                LibraryOrderEntry entry = findDjangoLibraryOrderEntry(model);
                if (entry == null) {
                    Library lib = model.getModuleLibraryTable().createLibrary(DJANGO_LIBRARY_NAME);
                    fillLib(django, lib);
                    model.commit();
                }
                else {
                    Library lib = entry.getLibrary();
                    if (lib != null) {
                        fillLib(django, lib);
                    }
                    model.dispose();
                }
            }
        });
    }

    private static void fillLib(@NotNull VirtualFile djangoRootPackage, @NotNull Library lib) {
        Library.ModifiableModel libModel = lib.getModifiableModel();

        // The library root is the package's parent, e.g. a package at /x/site-packages/django
        // gives the URL of /x/site-packages.
        String urlToSitePackages = djangoRootPackage.getParent().getUrl();
        boolean isExists = false;
        // Detects whether the same URL is already a CLASSES root, so repeated detection adds no
        // duplicate.
        for (String url : libModel.getUrls(OrderRootType.CLASSES)) {
            if (urlToSitePackages.equals(url)) {
                isExists = true;
                break;
            }
        }

        // Commits only when a root was added; otherwise the unused library model is disposed.
        if(!isExists) {
            libModel.addRoot(urlToSitePackages, OrderRootType.CLASSES);
            libModel.commit();
        }
        else {
            libModel.dispose();
        }
    }

    @Nullable
    private static LibraryOrderEntry findDjangoLibraryOrderEntry(ModuleRootModel moduleRootModel) {
        return OrderEntryUtil.findLibraryOrderEntry(moduleRootModel, DJANGO_LIBRARY_NAME);
    }

    private static void detectDjangoFacet(@NotNull final Module module, @NotNull final VirtualFile baseDir) {
        // Synchronous, recursive refresh, so the file lookups below see what is currently on disk.
        baseDir.refresh(false, true);

        final BuildoutFacet facet = BuildoutFacet.getInstance(module);
        // A buildout Django section takes priority; when found it configures everything and the
        // filesystem search below is skipped. A missing facet, config file or section falls
        // through to that search.
        if (facet != null) {
            BuildoutCfgFile buildoutCfgFile = facet.getConfigPsiFile();
            if (buildoutCfgFile != null) {
                BuildoutCfgSection djangoSection = BuildoutPsiUtil.getDjangoSection(buildoutCfgFile);
                if (djangoSection != null) {
                    configureFromBuildout(module, facet, djangoSection);
                    return;
                }
            }
        }

        VirtualFile djangoRoot = findDjangoRoot(baseDir);
        if (djangoRoot != null) {
            // A facet and a Django server run configuration are set up only when a Django root was
            // found.
            DjangoAdmin.configureDjangoFacet(module, baseDir);
            PyRunConfigurationFactory.getInstance().createRunConfiguration(module, DjangoServerRunConfigurationType.getInstance().getDjangoFactory());
        }
    }

    /**
     * Picks template folders. With a parsed settings file, it takes the folders named by its
     * template loader, each resolved against the module's settings file rather than settingsVFile
     * and dropped if it can't be resolved. Without one, it takes the root's templates child. The
     * only caller here passes null, so the fallback is what runs.
     */
    private static void setupTemplateFolders(Module module, VirtualFile root, @Nullable VirtualFile settingsVFile) {
        final TemplatesService templatesService = TemplatesService.getInstance(module);
        PyFile settings = getSettingsPyFile(module, settingsVFile);
        List<VirtualFile> templateFolders = new ArrayList<VirtualFile>();
        if (settings != null) {
            new PyBlockEvaluator().evaluate(settings);
            final PyDjangoTemplateFSLoader loader = PyDjangoTemplateFSLoader.getForSettings(settings);
            final List<String> folders = loader != null ? loader.getFolders() : Collections.<String>emptyList();        
            for(String fp :folders) {                
                final VirtualFile dir = DjangoTemplateManager.getInstance(module).resolveVirtualFile(fp, DjangoSettingsPy.findSettingsFile(module));
                if (dir != null) {
                    templateFolders.add(dir);
                }
            }
        }
        else {
            VirtualFile templatesDir = root.findChild("templates");
            if (templatesDir != null) {
                templateFolders.add(templatesDir);
            }
        }

        // Existing template folders are kept when nothing was found, but the template language is
        // set to Django in every case.
        if (!templateFolders.isEmpty()) {
            templatesService.setTemplateFolders(templateFolders.toArray(new VirtualFile[templateFolders.size()]));
        }
        templatesService.setTemplateLanguage("Django");
    }

    @Nullable
    public static PyFile getSettingsPyFile(Module module, @Nullable VirtualFile sf) {
        if (sf == null || !sf.exists()) {
            return null;
        }
        try {
            String content = VfsUtilCore.loadText(sf);
            PsiFile psiFile = PsiFileFactory.getInstance(module.getProject()).createFileFromText("settings.py", PythonLanguage.getInstance(), content);
            if (psiFile == null || !(psiFile instanceof PyFile)) {
                return null;
            }
            return (PyFile) psiFile;
        }
        catch (Exception e) {
            return null;
        }
    }

    private static void configureFromBuildout(Module module, BuildoutFacet facet, BuildoutCfgSection section) {
        DjangoFacetConfiguration conf = DjangoFacetType.createDefaultConfiguration(module.getProject());
        // The project option names a directory looked up in the module's roots; project root and
        // template folders are set only when that lookup succeeds.
        String project = section.getOptionValue("project");
        if (project != null) {
            VirtualFile root = PyUtil.findInRoots(module, project);
            if (root != null) {
                conf.setProjectRootPath(root.getPath());
                setupTemplateFolders(module, root, null);
            }
        }
        String settings = section.getOptionValue("settings");
        if (settings != null) {
            conf.setSettingsFilePath(PythonUtil.toFilePath(settings));
        }
        // The facet is created even when the section has neither a project nor a settings option,
        // keeping the defaults for both.
        DjangoFacetType.createDjangoFacet(module, conf);
        // Depends only on the project option being present, not on whether its directory was
        // resolved.
        if (project != null) {
            PyRunConfigurationFactory.getInstance().createRunConfiguration(module, DjangoServerRunConfigurationType.getInstance().getDjangoFactory());
        }

        String test = section.getOptionValue("test");
        // A test option adds a Django tests run configuration built from its value.
        if (test != null) {
            RunnerAndConfigurationSettings configurationSettings =
                    DjangoTestsConfigurationProducer.createConfiguration(module, test, module.getProject());
            RunManager.getInstance(module.getProject()).addConfiguration(configurationSettings, false);
        }

        // Looks up the script named after the section header, relative to the project base
        // directory. When found, the buildout facet is pointed at it and its paths and library are
        // refreshed.
        File file = BuildoutFacet.findScript(facet, section.getHeaderName(), module.getProject().getBaseDir());
        if (file != null) {
            ((BuildoutFacetConfiguration)facet.getConfiguration()).setScriptName(file.getPath());
            facet.updatePaths();
            BuildoutFacet.attachLibrary(module);
        }
    }

    @Nullable
    private static VirtualFile findDjangoRoot(VirtualFile root) {
        if (isDjangoRoot(root)) {
            return root;
        }
        for(VirtualFile child: root.getChildren()) {
            if (child.isDirectory()) {
                if (isDjangoRoot(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * A directory counts as a Django root when it directly contains both urls.py and settings.py.
     */
    private static boolean isDjangoRoot(VirtualFile root) {
        return root.findChild("urls.py") != null && root.findChild("settings.py") != null;
    }
}
