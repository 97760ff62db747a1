/*
 * Sets up a newly opened project directory for Pyramid when a setup.py requirement string starts
 * with "pyramid" and a development.ini sits in the base directory. Directory lookups happen at
 * once, but reading setup.py and changing settings are deferred. On a match it sets the template
 * folder, selects Chameleon and creates run configurations through PyramidUtils.
 */
package com.jetbrains.pyramid;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectConfigurator;
import com.jetbrains.pyramid.project.PyramidUtils;
import com.jetbrains.python.packaging.PyPackageUtil;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyListLiteralExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.templateLanguages.TemplatesService;

import org.jetbrains.annotations.NotNull;

public class PyramidProjectConfigurator implements DirectoryProjectConfigurator {

  @Override
  public void configureProject(Project project, @NotNull VirtualFile baseDir, Ref<Module> moduleRef) {
    final Module module = moduleRef.get();
    if (module != null) {
      final TemplatesService service = TemplatesService.getInstance(module);
      // The app package is expected as a child named after the base directory in lower case, e.g.
      // base "MyShop" gives "myshop"; when it is absent only the templates folder step is skipped.
      final VirtualFile app = baseDir.findChild(baseDir.getName().toLowerCase());
      final VirtualFile developmentIni = baseDir.findChild(PyramidNames.DEVELOPMENT_INI);
      // The deferred task runs in the current modality state with module.getDisposed() as its
      // expiry condition, so it is dropped if the module is disposed first.
      ApplicationManager.getApplication().invokeLater(new Runnable() {
        @Override
        public void run() {
          PyListLiteralExpression expression = PyPackageUtil.findSetupPyRequires(module);
          if (expression != null && developmentIni != null) {
            for (PyExpression element : expression.getElements()) {
              if (element instanceof PyStringLiteralExpression) {
                if (((PyStringLiteralExpression)element).getStringValue().startsWith(PyramidNames.PYRAMID)) {
                  if (app != null) {
                    VirtualFile templatesFolder = app.findChild(PyramidNames.TEMPLATES);
                    if (templatesFolder != null) {
                      service.setTemplateFolderPaths(templatesFolder.getPath());
                    }
                  }

                  service.setTemplateLanguage("Chameleon");
                  PyramidUtils.createRunConfigurations(module, baseDir);

                  // Returning after the first matching requirement applies the settings and run
                  // configurations once, even if several requirements start with "pyramid".
                  return;
                }
              }
            }
          }
        }
      }, ModalityState.current(), module.getDisposed());
    }
  }
}
