// Stand-in for the host's class: SDK helpers; no remote SDK here.
package com.jetbrains.python.sdk;

import com.intellij.openapi.projectRoots.Sdk;

public final class PySdkUtil {
  public static boolean isRemote(Sdk sdk) {
    return PythonSdkType.isRemote(sdk);
  }


  /** Runs the command line in the folder with the extra environment; its output, or the failure to start as stderr. */
  public static com.intellij.execution.process.ProcessOutput getProcessOutput(com.intellij.execution.configurations.GeneralCommandLine commandLine,
                                                                            String workDir, java.util.Map<String, String> extraEnv, int timeout) {
    commandLine.setWorkDirectory(workDir);
    commandLine.getEnvironment().putAll(extraEnv);
    try {
      Process process = commandLine.createProcess();
      java.util.concurrent.CompletableFuture<byte[]> stdout = java.util.concurrent.CompletableFuture.supplyAsync(() -> read(process.getInputStream()));
      byte[] stderr = read(process.getErrorStream());
      process.waitFor(timeout, java.util.concurrent.TimeUnit.MILLISECONDS);
      return new com.intellij.execution.process.ProcessOutput(new String(stdout.join()), new String(stderr), process.isAlive() ? -1 : process.exitValue());
    }
    catch (com.intellij.execution.ExecutionException | InterruptedException e) {
      return new com.intellij.execution.process.ProcessOutput("", String.valueOf(e.getMessage()), -1);
    }
  }

  private static byte[] read(java.io.InputStream in) {
    try {
      return in.readAllBytes();
    }
    catch (java.io.IOException e) {
      return new byte[0];
    }
  }
}
