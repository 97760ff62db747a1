// Stand-in for the host's class: installs packages with pip into the SDK's interpreter.
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PyPackageManagerUI {
  private final Sdk mySdk;
  private final Listener myListener;

  public PyPackageManagerUI(Project project, Sdk sdk, Listener listener) {
    mySdk = sdk;
    myListener = listener;
  }

  public void install(List<PyRequirement> requirements, List<String> extraArgs) {
    myListener.started();
    List<String> command = new ArrayList<String>(List.of(mySdk.getHomePath(), "-m", "pip", "install"));
    command.addAll(extraArgs);
    for (PyRequirement requirement : requirements) command.add(requirement.toString());
    List<ExecutionException> errors = new ArrayList<ExecutionException>();
    try {
      // pip runs on the calling thread, which waits for it to end; the host's class runs the
      // installation as a background task with progress.
      int exitCode = new ProcessBuilder(command).inheritIO().start().waitFor();
      if (exitCode != 0) errors.add(new ExecutionException("pip exited with " + exitCode));
    }
    catch (Exception e) {
      errors.add(new ExecutionException(e));
    }
    myListener.finished(errors.isEmpty() ? Collections.<ExecutionException>emptyList() : errors);
  }

  /** Told when the installation starts and ends. */
  public interface Listener {
    void started();

    void finished(List<ExecutionException> exceptions);
  }
}
