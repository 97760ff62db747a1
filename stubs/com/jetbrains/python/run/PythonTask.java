// Stand-in for the host's class: a Python process run for a module, its output printed into a console.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.Nullable;

public abstract class PythonTask {
  protected final Module myModule;

  public PythonTask(Module module, String runTabTitle) throws ExecutionException {
    myModule = module;
  }

  protected abstract GeneralCommandLine createCommandLine();

  /** Runs the command line to its end, its output going into the console (stdout when there is none). */
  public void run(@Nullable final ConsoleView consoleView) throws ExecutionException {
    OSProcessHandler handler = new OSProcessHandler(createCommandLine());
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        if (consoleView == null) System.out.print(event.getText());
        else consoleView.print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    });
    handler.startNotify();
    handler.waitFor();
  }
}
