/*
 * Runs appcfg.py commands typed into a command-line console. The shared executor takes a command
 * name and its parameters and puts the name first. It then hands them to a private Python task,
 * which builds the process command line from the module's Python SDK and App Engine facet
 * configuration. That command line runs appcfg.py from the facet's SDK folder, in the project base
 * directory. Failures are logged, not rethrown.
 */
package com.jetbrains.appengine.appcfg;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.run.PythonTask;
import com.jetbrains.python.sdk.PythonSdkType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * appcfg.py command executor for command line console
 */
public class AppcfgConsoleExecutor implements CommandExecutor {
  /**
   * Shared instance. The constructor is private, so other classes use this object rather than
   * creating their own.
   */
  final static CommandExecutor INSTANCE = new AppcfgConsoleExecutor();
  private static final Logger logger = Logger.getInstance(AppcfgConsoleExecutor.class);

  private AppcfgConsoleExecutor() {
  }

  @Override
  public void execute(@NotNull String commandName, @NotNull Module module, @NotNull List<String> parameters,
                      @Nullable ConsoleView consoleView) {
    try {
      // Copies the list so that inserting the command name leaves the caller's list untouched. For
      // example, command "update" with parameters ["."] becomes ["update", "."].
      final List<String> cfgParameters = new ArrayList<String>(parameters);
      cfgParameters.add(0, commandName);
      new AppCfgTask(module, "", cfgParameters).run(consoleView);
    }
    catch (ExecutionException e) {
      // An ExecutionException from creating or running the task is only logged here, so the caller
      // sees no failure.
      logger.error(e);
    }
  }

  private static class AppCfgTask extends PythonTask {
    private List<String> arguments;

    public AppCfgTask(Module module, String title, List<String> arguments) throws ExecutionException {
      super(module, title);
      this.arguments = arguments;
    }

    @Override
    public GeneralCommandLine createCommandLine() {
      final Sdk sdk = PythonSdkType.findPythonSdk(myModule);
      final GeneralCommandLine cmd = new GeneralCommandLine();
      final AppEngineFacetConfiguration facetConfig = AppEngineFacet.getConfig(myModule);
      // Without facet configuration or a Python SDK, the task gets a command line with no
      // executable and no parameters.
      if (facetConfig == null || sdk == null) return cmd;
      final String sdkHome = sdk.getHomePath();
      if (sdkHome == null) return cmd;
      // The Python SDK's home path is used as the executable to launch.
      cmd.setExePath(sdkHome);
      cmd.addParameter(VirtualFileUtil.buildSystemIndependentPath(facetConfig.getSdkFolder(), "appcfg.py"));
      cmd.withWorkDirectory(myModule.getProject().getBasePath());
      // These are the command name followed by the user's parameters, and they come after the
      // script path.
      cmd.addParameters(arguments);
      return cmd;
    }
  }
}
