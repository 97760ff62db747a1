/*
 * Sets up a newly opened directory as a web2py project, but only when the project already has at
 * least one module. It checks three layouts in a fixed order, and the first one that matches wins:
 * a web2py subfolder in the opened directory, a gluon folder directly in it, or an application
 * inside a web2py tree. The match sets the module's template language to Web2Py, and when the
 * web2py root is located it also creates a run configuration for that root's web2py.py.
 */
package com.jetbrains.web2py;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.jetbrains.python.facet.FacetLibraryConfigurator;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.templateLanguages.TemplatesService;
import com.jetbrains.web2py.project.Web2PyProjectGenerator;

import org.jetbrains.annotations.NotNull;

public class Web2PyProjectConfigurator implements DirectoryProjectConfigurator {
  @Override
  public void configureProject(Project project, @NotNull VirtualFile baseDir, Ref<Module> moduleRef) {
    Module[] modules = ModuleManager.getInstance(project).getModules();
    if (modules.length > 0) {
      // First layout: the web2py root is the child folder web2py. Only this branch adds source
      // roots, and it sets the language on the first module rather than on moduleRef.
      VirtualFile webDir = baseDir.findChild("web2py");
      if (webDir != null) {
        TemplatesService.getInstance(modules[0]).setTemplateLanguage("Web2Py");
        runWeb2PyScript(moduleRef, webDir);
        Web2PyProjectGenerator.addWeb2PySourceRoots(project, baseDir, webDir);
        return;
      }

      // Second layout: the opened directory is itself the web2py root, recognised by its gluon
      // folder.
      VirtualFile gluonDir = baseDir.findChild("gluon");
      if (gluonDir != null) {
        TemplatesService.getInstance(moduleRef.get()).setTemplateLanguage("Web2Py");
        runWeb2PyScript(moduleRef, baseDir);
        return;
      }

      if (Web2PyUtils.isWeb2PyApp(baseDir)) {
        Module module = moduleRef.get();
        // An app sits at root/applications/app, so gluon is looked up two levels up. A missing
        // parent or grandparent returns before the template language is set.
        VirtualFile parentDir = baseDir.getParent();
        if (parentDir == null) return;
        VirtualFile grandParentDir = parentDir.getParent();
        if (grandParentDir == null) return;
        VirtualFile gluon = grandParentDir.findChild("gluon");
        if (gluon != null) {
          FacetLibraryConfigurator.attachPythonLibrary(module, null, "Web2Py Library",
                                                       Lists.newArrayList(gluon.getPath()));
          runWeb2PyScript(moduleRef, grandParentDir);
        }
        // Runs whether or not gluon was found, so an app outside a full tree still gets the Web2Py
        // template language.
        TemplatesService.getInstance(moduleRef.get()).setTemplateLanguage("Web2Py");
      }
    }
  }

  /**
   * Creates a Python script run configuration for dir/web2py.py with dir as the working directory.
   */
  private static void runWeb2PyScript(Ref<Module> moduleRef, VirtualFile file) {
    PyRunConfigurationFactory.getInstance().createPythonScriptRunConfiguration(moduleRef.get(), file.getPath() + "/web2py.py", true)
      .getBaseParams().setWorkingDirectory(file.getPath());
  }
}
