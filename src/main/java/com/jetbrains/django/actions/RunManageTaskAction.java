/*
 * Provides an IDE action that opens a manage.py command console for a Python module that has
 * Django. When a registry flag is off, update and actionPerformed hand off to an older action
 * object, but update still sets enabled and visible from whether the project has any Django
 * module. actionPerformed saves all documents, then picks a module from the event's module, the
 * module of the PSI context, or the sole Django module. If several qualify, it shows a popup whose
 * choice calls the same console-creating method. That console gets the commands reported for the
 * module, or none plus a printed error if listing them fails.
 */
package com.jetbrains.django.actions;

import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.ide.actions.GotoActionBase;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.HashMap;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.console.CommandLineConsoleApi;
import com.jetbrains.django.manage.DjangoManageCommandsApi;
import com.jetbrains.django.manage.FailedToProvideCommandsException;
import com.jetbrains.django.manage.deperecated.DeprecatedRunManageTaskActionOld;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.PythonModuleTypeBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunManageTaskAction extends AnAction {
  /**
   * Null exactly when the registry key is set; when non-null, every action call is passed to the
   * older implementation.
   */
  @Nullable
  private final DeprecatedRunManageTaskActionOld deprecatedTaskAction;


  public RunManageTaskAction() {
    // The flag is read once, at construction, and defaults to false, so the older implementation
    // is used unless the key is turned on.
    deprecatedTaskAction = Registry.is("python.django.use_new_manage_py_interface", false) ? null : new DeprecatedRunManageTaskActionOld();
  }


  @Override
  public final void update(final AnActionEvent e) {
    super.update(e);
    if (deprecatedTaskAction != null) {
      deprecatedTaskAction.update(e);
    }
    // This runs after the delegate's update, so the Django-module check overrides whatever enabled
    // or visible state the older action set.
    final boolean djangoModules = !findModulesWithDjango(e).isEmpty();
    e.getPresentation().setEnabled(djangoModules);
    e.getPresentation().setVisible(djangoModules);
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    if (deprecatedTaskAction != null) {
      deprecatedTaskAction.actionPerformed(e);
      return;
    }


    // Writes unsaved editor changes to disk before any module lookup or console creation.
    FileDocumentManager.getInstance().saveAllDocuments();
    final Module module = getAppropriateModule(e);
    // Null also comes back when a chooser popup was shown; in that case the console is created
    // later from the popup's selection.
    if (module == null) {
      return;
    }
    runManagePyOnModule(module);
  }

  /**
   * Creates manage.py console for specific module
   */
  @Nullable
  static LanguageConsoleView runManagePyOnModule(@NotNull final Module moduleWithDjango) {
    List<Command> commands = null;
    String error = null;

    try {
      // If listing fails, commands stays null and is still passed on to the console together with
      // the default executor.
      commands = new ArrayList<Command>(DjangoManageCommandsApi.getCommands(moduleWithDjango));
    }
    catch (FailedToProvideCommandsException e) {
      Logger.getInstance(RunManageTaskAction.class).warn("Error obtaining real commands", e);
      error = e.getMessage();
    }
    final Pair<List<Command>, CommandExecutor> pair = Pair.create(
      commands,
      DjangoManageCommandsApi.getDefaultExecutor());
    // Managepy Console
    LanguageConsoleView console = CommandLineConsoleApi.createConsole
      (moduleWithDjango, DjangoBundle.message("django.manage.name", moduleWithDjango.getName()), pair);

    // The console is created even when commands could not be obtained, and the failure message is
    // shown inside it as error output.
    if (error != null) {
      console.print(error, ConsoleViewContentType.ERROR_OUTPUT);
    }
    return console;
  }


  /**
   * If event has module, take it. If event has no module, take it from file or project. If several modules have Django, lets user choose
   *
   * @param e event to search in
   * @return module with appropriate project or null, it not found
   */
  @Nullable
  private static Module getAppropriateModule(@NotNull final AnActionEvent e) {
    final Module contextModule = e.getData(LangDataKeys.MODULE);
    // A non-null model API is the test used throughout this class for a module having Django.
    if (contextModule != null && DjangoModelApi.create(contextModule) != null) {
      return contextModule;
    }

    // Try module from file
    final PsiElement psiElement = GotoActionBase.getPsiContext(e);
    if (psiElement != null) {
      final Module moduleForFile = ModuleUtilCore.findModuleForPsiElement(psiElement);
      if (moduleForFile != null && DjangoModelApi.create(moduleForFile) != null) {
        return moduleForFile;
      }
    }

    // Falls back to scanning every Python module of the project when neither the event nor the PSI
    // context gives a Django module.
    final List<Module> modulesWithDjango = findModulesWithDjango(e);
    if (modulesWithDjango.isEmpty()) {
      return null;
    }
    if (modulesWithDjango.size() == 1) {
      return modulesWithDjango.get(0);
    }

    // Several modules with Django: let user choose one

    final ListPopup popup = JBPopupFactory.getInstance().createListPopup(new ModuleChooser(modulesWithDjango));
    popup.showInFocusCenter();
    // The popup does not block; null is returned at once, and ModuleChooser.onChosen opens the
    // console once a name is picked.
    return null;
  }

  /**
   * Finds modules with Django inside
   *
   * @return  list with modules with Django or empty list
   */
  @NotNull
  private static List<Module> findModulesWithDjango(@NotNull final AnActionEvent e) {
    //Search modules with python
    final List<Module> result = new ArrayList<Module>();
    final Project project = e.getProject();
    if (project != null) {
      // Only modules of the Python module type are checked, so other module types never appear
      // here.
      for (final Module module : ModuleUtil.getModulesOfType(project, PythonModuleTypeBase.getInstance())) {
        if (DjangoModelApi.create(module) != null) {
          result.add(module);
        }
      }
    }
    return result;
  }

  /**
   * Popup step listing Django modules by name; picking a name opens a manage.py console for that
   * module.
   */
  private static final class ModuleChooser extends BaseListPopupStep<String> {
    @NotNull
    private final Map<String, Module> modulesByName = new HashMap<String, Module>();

    ModuleChooser(@NotNull final Collection<Module> modulesWithDjango) {
      // The map is built twice because the labels must be given to the super constructor before
      // the field can be filled.
      super(DjangoBundle.message("django.manage.several_modules"), new ArrayList<String>(getModulesMap(modulesWithDjango).keySet()));
      modulesByName.putAll(getModulesMap(modulesWithDjango));
    }

    @Override
    public PopupStep<?> onChosen(final String moduleName, final boolean finalChoice) {
      // The default handling runs first and its result is returned, so the popup closes as usual
      // after the console is opened.
      final PopupStep<?> step = super.onChosen(moduleName, finalChoice);
      final Module moduleChosen = modulesByName.get(moduleName);
      if (moduleChosen != null) {
        runManagePyOnModule(moduleChosen);
      }
      return step;
    }

    @NotNull
    private static Map<String, Module> getModulesMap(@NotNull final Iterable<Module> modules) {
      // A TreeMap orders the labels by name, so modules "web" and "api" are listed as api, web.
      // Modules sharing a name collapse to the last one seen.
      final Map<String, Module> result = new TreeMap<String, Module>();
      for (final Module module : modules) {
        result.put(module.getName(), module);
      }
      return result;
    }
  }
}
