// Stand-in for the host's class: a Python helper (or script) run for a module, with its output in a console (stdout
// and stdin when there is none).
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.sdk.PythonEnvUtil;
import com.jetbrains.python.sdk.PythonSdkType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PythonTask {
  protected final Module myModule;
  private final Sdk mySdk;
  private String myWorkingDirectory;
  private PythonHelper myHelper;
  private List<String> myParameters = new ArrayList<String>();
  private Runnable myAfterCompletion;

  public PythonTask(Module module, String runTabTitle) throws ExecutionException {
    this(module, runTabTitle, PythonSdkType.findPythonSdk(module));
  }

  public PythonTask(Module module, String runTabTitle, @Nullable Sdk sdk) throws ExecutionException {
    if (sdk == null) throw new ExecutionException("Cannot find Python interpreter for selected module");
    myModule = module;
    mySdk = sdk;
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public void setHelper(PythonHelper helper) {
    myHelper = helper;
  }

  public void setParameters(List<String> parameters) {
    myParameters = parameters;
  }

  /**
   * The help id is ignored in this stub; the host's class keeps it for the run tab it opens.
   */
  public void setHelpId(String helpId) {
  }

  public void setAfterCompletion(Runnable afterCompletion) {
    myAfterCompletion = afterCompletion;
  }

  /** The module's content roots (its source roots are the same here) as asked. */
  protected List<String> setupPythonPath() {
    return setupPythonPath(true, true);
  }

  protected List<String> setupPythonPath(boolean addContentRoots, boolean addSourceRoots) {
    List<String> result = new ArrayList<String>();
    if (addContentRoots || addSourceRoots) {
      for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) result.add(root.getPath());
    }
    return result;
  }

  /** interpreter, helper script, parameters; in the working directory, with the Python path set up. */
  public GeneralCommandLine createCommandLine() {
    GeneralCommandLine cmd = new GeneralCommandLine();
    cmd.setExePath(mySdk.getHomePath());
    List<String> pythonPath = setupPythonPath();
    if (myHelper != null) {
      cmd.getParametersList().add(myHelper.asParamString());
      pythonPath.add(myHelper.getPythonPathEntry());
    }
    for (String parameter : myParameters) cmd.getParametersList().add(parameter);
    cmd.setWorkDirectory(myWorkingDirectory);
    cmd.getEnvironment().put("PYTHONUNBUFFERED", "1");
    PythonEnvUtil.addToPythonPath(cmd.getEnvironment(), pythonPath);
    return cmd;
  }

  public ProcessHandler createProcess(Map<String, String> env) throws ExecutionException {
    GeneralCommandLine cmd = createCommandLine();
    cmd.getEnvironment().putAll(env);
    return new OSProcessHandler(cmd);
  }

  /** Starts the process, its output to the console; the after-completion action runs when it ends. */
  public void run(@Nullable final ConsoleView console) throws ExecutionException {
    ProcessHandler handler = createProcess(createCommandLine().getEnvironment());
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        ConsoleViewContentType type = outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                                                                               : ConsoleViewContentType.NORMAL_OUTPUT;
        if (console != null) console.print(event.getText(), type);
        else (type == ConsoleViewContentType.ERROR_OUTPUT ? System.err : System.out).print(event.getText());
      }

      @Override
      public void processTerminated(ProcessEvent event) {
        if (myAfterCompletion != null) myAfterCompletion.run();
      }
    });
    handler.startNotify();
    if (console == null) {
      // With no console the process has a tab of its own, which takes what the user types: here, the launcher's input.
      Thread keyboard = new Thread(() -> {
        try (OutputStream input = handler.getProcessInput()) {
          byte[] buffer = new byte[1024];
          for (int read; (read = System.in.read(buffer)) > 0; ) {
            input.write(buffer, 0, read);
            input.flush();
          }
        }
        catch (IOException ignored) {
        }
      });
      keyboard.setDaemon(true);
      keyboard.start();
    }
    // This stub blocks here until the process ends, while the host's class returns once the
    // process is shown in its run tab.
    handler.waitFor();
  }
}
