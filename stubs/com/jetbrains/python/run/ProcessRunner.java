// Stand-in for the host's class: runs a command in a folder and gives its output.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Output;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class ProcessRunner {
  public static Output runInPath(Project project, String cwd, boolean mayBeInterrupted, Map<String, String> env, String... command)
    throws ExecutionException {
    try {
      ProcessBuilder builder = new ProcessBuilder(Arrays.asList(command));
      if (cwd != null) builder.directory(new File(cwd));
      if (env != null) builder.environment().putAll(env);
      Process process = builder.start();
      CompletableFuture<byte[]> stderr = CompletableFuture.supplyAsync(() -> {
        try {
          return process.getErrorStream().readAllBytes();
        }
        catch (IOException e) {
          return new byte[0];
        }
      });
      String stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      process.waitFor();
      return new Output(stdout, new String(stderr.join(), StandardCharsets.UTF_8));
    }
    catch (IOException | InterruptedException e) {
      throw new ExecutionException(e.getMessage());
    }
  }
}
