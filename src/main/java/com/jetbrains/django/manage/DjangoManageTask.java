/*
 * Python task that runs Django management code with the Django facet's settings applied. It adds
 * the facet's project root to the Python path and uses it as the working directory. It also puts
 * the facet's environment variables plus the settings and manage module entries on the command
 * line. createProcess builds that command line first and starts the process with its environment,
 * so these additions reach the child process.
 */
package com.jetbrains.django.manage;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.django.console.DjangoConsoleOptions;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.console.PyConsoleOptions;
import com.jetbrains.python.run.PythonTask;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DjangoManageTask extends PythonTask {

  public DjangoManageTask(Module module, String title) throws ExecutionException {
    super(module, title);
  }

  public DjangoManageTask(Module module, String title, Sdk sdk) throws ExecutionException {
    super(module, title, sdk);
  }

  @Override
  protected List<String> setupPythonPath() {
    // The Django console options decide whether content and source roots go on the path.
    PyConsoleOptions.PyConsoleSettings settings = DjangoConsoleOptions.getInstance(myModule.getProject()).getState();
    List<String> pythonPath = setupPythonPath(settings.shouldAddContentRoots(), settings.shouldAddSourceRoots());
    DjangoFacet django = DjangoFacet.getInstance(myModule);
    if (django != null) {
      String projectRoot = ((DjangoFacetConfiguration)django.getConfiguration()).getProjectRootPath();
      // Modules with a Django facet run from the facet's project root. That root is also appended
      // to the Python path so project packages can be imported.
      setWorkingDirectory(projectRoot);
      pythonPath.add(projectRoot);
    }
    return pythonPath;
  }

  @NotNull
  public final ProcessHandler createProcess() throws ExecutionException {
    GeneralCommandLine cmd = createCommandLine();
    // This is the environment map filled by createCommandLine below, so it already holds the facet
    // variables and module entries.
    Map<String, String> environment = cmd.getEnvironment();
    return createProcess(environment);
  }

  @Override
  public final GeneralCommandLine createCommandLine() {
    final GeneralCommandLine cmd = super.createCommandLine();
    DjangoFacet django = DjangoFacet.getInstance(myModule);
    if (django != null) {
      // Facet variables are added on top of what the base class put in the environment, replacing
      // entries with the same name.
      cmd.getEnvironment().putAll(((DjangoFacetConfiguration)django.getConfiguration()).getEnvVariables());
    }
    // Both helpers read the module's project model, so they run inside a read action.
    ApplicationManager.getApplication().runReadAction(new Runnable(){
      @Override
      public void run() {
        DjangoUtil.addPyCharmSettingsModule(myModule, cmd.getEnvironment());
        DjangoUtil.addPyCharmManageModule(myModule, cmd.getEnvironment());
      }
    });
    return cmd;
  }
}
