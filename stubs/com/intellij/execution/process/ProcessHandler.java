// Stand-in for the host's class: a started process whose output goes to its listeners.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<ProcessListener>();

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  /** Begins passing the output to the listeners. */
  public abstract void startNotify();

  /** Waits for the end of the process and of its output; returns the exit code. */
  public abstract int waitFor();

  protected void notifyTextAvailable(String text, Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text, 0);
    for (ProcessListener listener : myListeners) listener.onTextAvailable(event, outputType);
  }

  private boolean myTerminationNotified;

  public void destroyProcess() {
  }

  /** What is written here goes to the process's standard input. */
  public abstract OutputStream getProcessInput();

  /** Tells the listeners once, however many callers see the end. */
  protected void notifyProcessTerminated(int exitCode) {
    synchronized (this) {
      if (myTerminationNotified) return;
      myTerminationNotified = true;
    }
    ProcessEvent event = new ProcessEvent(this, null, exitCode);
    for (ProcessListener listener : myListeners) listener.processTerminated(event);
  }
}
