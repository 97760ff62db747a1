package com.jetbrains.django.manage;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Class to wait for process until it finishes
 *
 * @see #create(com.intellij.execution.process.ProcessHandler)
 */
final class ProcessHandlerWaiter extends ProcessAdapter {
  @NotNull
  private final CountDownLatch latch = new CountDownLatch(1);
  @NotNull
  private final ProcessHandler handler;
  /**
   * Written by the listener thread before the latch is released and read after await returns, so
   * waitForExit sees the code set by processTerminated.
   */
  private volatile int exitCode;

  private ProcessHandlerWaiter(@NotNull final ProcessHandler handler) {
    this.handler = handler;
  }

  /**
   * Creates waiter and registers process listener
   */
  @NotNull
  static ProcessHandlerWaiter create(@NotNull final ProcessHandler handler) {
    final ProcessHandlerWaiter waiter = new ProcessHandlerWaiter(handler);
    handler.addProcessListener(waiter);
    return waiter;
  }

  /**
   * Waits for process to complete
   * @param timeoutSeconds process execution timeout. If it lasts longer than timeout, {@link TimeoutException} is thrown
   * @return process exit code
   */
  int waitForExit(final int timeoutSeconds) throws InterruptedException, TimeoutException {
    // Checked only when assertions are enabled; otherwise a zero or negative timeout makes await
    // return false at once and the process is destroyed.
    assert timeoutSeconds > 0 : "Should be positive";
    //Countdown would be invoked by processTerminated method called by listener we've installed
    if (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
      // The process is destroyed before the exception is thrown, so a timed-out process never
      // outlives this call.
      handler.destroyProcess(); //Kill it if it still runs, better don't use process after return
      throw new TimeoutException();
    }
    return exitCode;
  }

  @Override
  public void processTerminated(final ProcessEvent event) {
    super.processTerminated(event);
    // Must be stored before countDown, otherwise a released waiter could return the default 0
    // instead of the real exit code.
    exitCode = event.getExitCode();
    latch.countDown();
  }

  public static final class TimeoutException extends Exception {
    private TimeoutException() {
      super("Timeout elapsed while waiting for process to complete");
    }
  }
}
