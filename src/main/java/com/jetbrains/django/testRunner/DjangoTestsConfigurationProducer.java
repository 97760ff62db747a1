/*
 * Decides whether a selected code element can be run as Django tests and fills in a run
 * configuration for it. setupConfigurationFromContext rejects a Python file with no top-level
 * Django test case class, and rejects an element inside a class or method that is not one. It then
 * builds a target from the element's Django app, or accepts a directory that is the project base
 * directory or the Django facet's project root. isConfigurationFromContext recomputes the
 * app-based target and matches existing configurations on it. createConfiguration builds a
 * configuration for a whole app outside any editor context. Both app-based paths share
 * configureFromModuleTarget, which may also take a settings file from the module's buildout
 * config.
 */
package com.jetbrains.django.testRunner;

import com.google.common.collect.Lists;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.python.buildout.BuildoutFacet;
import com.jetbrains.python.buildout.config.psi.BuildoutPsiUtil;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgFile;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgSection;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTestsConfigurationProducer extends RunConfigurationProducer<DjangoTestsRunConfiguration> {

  public DjangoTestsConfigurationProducer() {
    super(DjangoTestsConfigurationType.getInstance());
  }

  protected boolean setupConfigurationFromContext(DjangoTestsRunConfiguration configuration,
                                                  ConfigurationContext context,
                                                  Ref<PsiElement> sourceElement) {

    // The element is used without a null check, so the context must always supply one.
    PsiElement element = sourceElement.get();
    PsiElement elementFile;
    // Files and directories stand for themselves; any other element is judged by its containing
    // file. A directory is never a PyFile, so it skips the next check.
    if (element instanceof PsiFileSystemItem) {
      elementFile = element;
    }
    else {
      elementFile = element.getContainingFile();
    }

    // A file whose top-level classes include no Django test case yields no configuration, even
    // when the element lies outside any class.
    if (elementFile instanceof PyFile) {
      List<PyClass> djangoTestCases = Lists.newArrayList();
      for (PyClass cls : ((PyFile)elementFile).getTopLevelClasses()) {
        if (DjangoTestUtil.isDjangoTestCaseClass(cls)) {
          djangoTestCases.add(cls);
        }
      }
      if (djangoTestCases.isEmpty()) {
        return false;
      }
    }

    // With strict set to false, a class element counts as its own enclosing class. Only the
    // nearest class is checked, so a plain class nested inside a test case is rejected.
    PyClass cls = PsiTreeUtil.getParentOfType(element, PyClass.class, false);
    if (cls != null && !DjangoTestUtil.isDjangoTestCaseClass(cls)) {
      return false;
    }

    // A method is rejected only when its class is not a Django test case; a top-level function has
    // no containing class and passes.
    PyFunction method = PsiTreeUtil.getParentOfType(element, PyFunction.class, false);
    if (method != null) {
      PyClass containingClass = method.getContainingClass();
      if (containingClass != null &&
          !DjangoTestUtil.isDjangoTestCaseClass(containingClass)) {
        return false;
      }
    }

    // The module is looked up from the element rather than the context, and the configuration is
    // rejected if none is found.
    String appName = DjangoTestUtil.getAppNameForLocation(context.getModule(), element);
    if (appName != null) {
      Module module = ModuleUtilCore.findModuleForPsiElement(element);
      if (module == null) {
        return false;
      }
      configureFromModuleTarget(configuration, appName, module, DjangoTestUtil.buildTargetFromLocation(module, appName, element));
      return true;
    }

    // Fallback for a directory with no app: only the project base directory or the facet's
    // configured project root is accepted. No target is set, and the name uses the directory name.
    if (DjangoFacet.isPresent(context.getModule()) && element instanceof PsiDirectory) {
      VirtualFile elementDir = ((PsiDirectory)element).getVirtualFile();
      DjangoFacet facet = DjangoFacet.getInstance(context.getModule());
      // DjangoFacet.isPresent was true just above, so a facet instance is expected here.
      assert facet != null;
      VirtualFile baseDir = element.getProject().getBaseDir();
      if (baseDir.equals(elementDir) || elementDir.equals(facet.getConfiguration().getProjectRootFolderFile())) {
        configuration.setName("Test: " + ((PsiDirectory)element).getName());
        configuration.setUseModuleSdk(true);
        configuration.setModule(context.getModule());
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * setModule must come before applyBuildoutSettings, which reads the module back from the
   * configuration.
   */
  private static void configureFromModuleTarget(DjangoTestsRunConfiguration configuration,
                                          String appName,
                                          Module module, String target) {
    configuration.setName("Test: " + target);
    configuration.setUseModuleSdk(true);
    configuration.setModule(module);
    configuration.setTarget(target);
    applyBuildoutSettings(configuration, appName);
  }

  /**
   * The settings file is changed only when the module has a buildout facet and config file, the
   * config has a Django section whose test option equals appName, and that section gives both
   * project and settings. For example, project mysite and settings dev lead to a lookup of
   * mysite/dev.py in the module roots. If that file is not found, the earlier value stays.
   */
  private static void applyBuildoutSettings(DjangoTestsRunConfiguration configuration, String appName) {
    BuildoutFacet buildoutFacet = BuildoutFacet.getInstance(configuration.getModule());
    if (buildoutFacet != null) {
      BuildoutCfgFile configFile = buildoutFacet.getConfigPsiFile();
      if (configFile != null) {
        BuildoutCfgSection djangoSection = BuildoutPsiUtil.getDjangoSection(configFile);
        if (djangoSection != null && appName.equals(djangoSection.getOptionValue("test"))) {
          String project = djangoSection.getOptionValue("project");
          String settings = djangoSection.getOptionValue("settings");
          if (project != null && settings != null) {
            VirtualFile settingsFile = PyUtil.findInRoots(configuration.getModule(), project + "/" + settings + ".py");
            if (settingsFile != null) {
              configuration.setSettingsFile(settingsFile.getPath());
            }
          }
        }
      }
    }
  }

  /**
   * Configurations are matched only by their target, rebuilt from the current location the same
   * way setupConfigurationFromContext builds it.
   */
  public boolean isConfigurationFromContext(DjangoTestsRunConfiguration configuration, ConfigurationContext context) {
    final Location location = context.getLocation();
    if (location == null) {
      return false;
    }
    PsiElement element = location.getPsiElement();

    String appName = DjangoTestUtil.getAppNameForLocation(context.getModule(), element);
    if (appName != null) {
      Module module = ModuleUtilCore.findModuleForPsiElement(element);
      if (module == null) {
        return false;
      }
      String target = DjangoTestUtil.buildTargetFromLocation(module, appName, element);
      return target.equals(configuration.getTarget()); // a directory-made configuration has no target
    }
    return false;
  }

  public static RunnerAndConfigurationSettings createConfiguration(Module module,
                                                                   String appName,
                                                                   @NotNull Project project) {
    final ConfigurationFactory factory = DjangoTestsConfigurationType.getInstance().getDjangoTestsFactory();
    // The empty name is replaced by configureFromModuleTarget.
    final RunnerAndConfigurationSettings settings = RunManager.getInstance(project).createRunConfiguration("", factory);
    DjangoTestsRunConfiguration configuration = (DjangoTestsRunConfiguration)settings.getConfiguration();
    // A null element is passed, so the target depends only on module and appName.
    final String target = DjangoTestUtil.buildTargetFromLocation(module, appName, null);
    configureFromModuleTarget(configuration, appName, module, target);
    return settings;
  }

  @Override
  public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
    return true;
  }
}
