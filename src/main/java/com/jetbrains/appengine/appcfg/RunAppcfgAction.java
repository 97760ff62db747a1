/*
 * Defines an IDE action that opens an appcfg.py console for the module taken from the action
 * event. The action is enabled only when that module has App Engine facet configuration. When run,
 * it saves all documents and then creates a console. The console lists the commands from
 * AppcfgConsoleApi and runs them with its default executor.
 */
package com.jetbrains.appengine.appcfg;

import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.console.CommandLineConsoleApi;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunAppcfgAction extends AnAction {
  @Override
  public void update(AnActionEvent e) {
    final Module module = AppEngineUtil.getModule(e);
    final Presentation presentation = e.getPresentation();
    // Disabled when no module can be resolved or the module lacks App Engine facet configuration.
    presentation.setEnabled(module != null && AppEngineFacet.getConfig(module) != null);
  }

  @Override
  public void actionPerformed(final AnActionEvent e) {
    // Unsaved editor changes are written to disk first, so appcfg.py works on the same files the
    // user sees.
    FileDocumentManager.getInstance().saveAllDocuments();
    final Module module = AppEngineUtil.getModule(e);
    // This checks only for a missing module, not for the facet that update() requires.
    if (module != null) {
      runAppCfg(module);
    }
  }

  /**
   * Returns the console built by CommandLineConsoleApi, which may be null.
   */
  @Nullable
  public static LanguageConsoleView runAppCfg(@NotNull final Module module) {
    final List<Command> commands = new ArrayList<Command>(AppcfgConsoleApi.getCommands(module));
    return CommandLineConsoleApi.createConsole(
      module,
      "App Config Tool",
      "appcfg.py",
      Pair.<List<Command>,CommandExecutor>create(commands, AppcfgConsoleApi.getDefaultExecutor())
    );
  }
}
