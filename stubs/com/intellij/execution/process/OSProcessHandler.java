// Stand-in for the host's class: a handler over a java.lang.Process, passing its output line by line.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Thread[] myReaders = new Thread[2];

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
    myCommandLine = commandLine.getCommandLineString();
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  @Override
  public void startNotify() {
    myReaders[0] = reader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    myReaders[1] = reader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(this::waitFor);
    waiter.setDaemon(true);
    waiter.start();
  }

  /** Kills the process (and its children). */
  @Override
  public void destroyProcess() {
    myProcess.descendants().forEach(ProcessHandle::destroy);
    myProcess.destroy();
  }

  @Override
  public OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }

  private Thread reader(final InputStream stream, final Key type) {
    Thread thread = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
        for (String line; (line = in.readLine()) != null; ) notifyTextAvailable(line + "\n", type);
      }
      catch (IOException ignored) {
      }
    });
    thread.start();
    return thread;
  }

  /**
   * Gives the exit code; IntelliJ's waitFor returns whether the process ended.
   */
  @Override
  public int waitFor() {
    try {
      int exitCode = myProcess.waitFor();
      for (Thread reader : myReaders) {
        if (reader != null) reader.join();
      }
      notifyProcessTerminated(exitCode);
      return exitCode;
    }
    catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }
}
