// Stand-in for the host's class: runs a configuration as the Run action does; its output goes to stdout.
package com.intellij.execution;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;

public final class ProgramRunnerUtil {
  public static void executeConfiguration(Project project, RunnerAndConfigurationSettings settings, Executor executor) {
    try {
      ProcessHandler handler = settings.getConfiguration().getState(executor, new ExecutionEnvironment(executor, project))
        .execute(executor, null).getProcessHandler();
      handler.addProcessListener(new ProcessAdapter() {
        @Override
        public void onTextAvailable(ProcessEvent event, Key outputType) {
          System.out.print(event.getText());
        }
      });
      handler.startNotify();
      // Blocks until the process ends, unlike IntelliJ, where the run goes on asynchronously.
      handler.waitFor();
    }
    catch (ExecutionException e) {
      Messages.showErrorDialog(project, e.getMessage(), "Run");
    }
  }
}
