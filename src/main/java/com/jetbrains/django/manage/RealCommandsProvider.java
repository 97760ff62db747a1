package com.jetbrains.django.manage;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.OutputListener;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.registry.Registry;
import com.jetbrains.commandInterface.command.SimpleCommand;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.PythonHelper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs helper and gets "real" commands (not hardcoded ones)
 */
final class RealCommandsProvider {
  /**
   * How long process can last
   */
  private static final int timeoutSeconds = Registry.intValue("python.django.timeout", 10);
  /**
   * Pattern to extract XML from garbage
   */
  @NotNull
  private static final Pattern outputPattern = Pattern.compile(".*(<\\?xml version=\"1.0\".*?\\?><!--jb pycharm data start-->.+$)", Pattern.DOTALL);
  @NotNull
  private static final Logger log = Logger.getInstance(RealCommandsProvider.class);

  private RealCommandsProvider() {
  }

  /**
   * Runs helper and awaits it's output
   *
   * @param module    module to run helper for
   * @param indicator what will be used to reflect progress
   * @return output of helper
   * @throws FailedToProvideCommandsException if helper failed
   */
  @NotNull
  private static String runExternalProcess(@NotNull final Module module,
                                           @NotNull final ProgressIndicator indicator) throws FailedToProvideCommandsException {
    final StringBuilder out = new StringBuilder(); //To store output
    final StringBuilder err = new StringBuilder(); //To store err output

    final String moduleName = module.getName(); //We need module name several times, so store it
    try {

      final DjangoManageTask task = new DjangoManageTask(module, "");
      task.setHelper(PythonHelper.MANAGE_TASKS_PROVIDER);
      final ProcessHandler handler = task.createProcess();
      handler.addProcessListener(new OutputListenerWithFakeIndicator(out, err, indicator)); //Create listener and add it to handler
      final ProcessHandlerWaiter waiter = ProcessHandlerWaiter.create(handler); // before the start, so a quick end is seen
      handler.startNotify();
      // timeoutSeconds is read from the registry once, at class load, and defaults to 10 seconds.
      final int exitCode = waiter.waitForExit(timeoutSeconds); //Await it to finish
      if (exitCode != 0) { //Process died
        // Stderr goes first so that error text leads the failure message.
        final String fullOutput = String.format("%s\n%s", err.toString(), out.toString());
        throw new FailedToProvideCommandsException(DjangoBundle.message("django.manage.real_commands.fail.died", moduleName, exitCode,
                                                                        fullOutput));
      }
      // With a zero exit code, stderr output does not fail the call and is only logged.
      if (!err.toString().trim().isEmpty()) {
        Logger.getInstance(RealCommandsProvider.class).info(err.toString());
      }
      return out.toString();
    }
    catch (final ProcessHandlerWaiter.TimeoutException e) {
      throw new FailedToProvideCommandsException(DjangoBundle.message("django.manage.timeout", timeoutSeconds), e);
    }
    catch (final ExecutionException e) {
      throw new FailedToProvideCommandsException(DjangoBundle.message("django.manage.real_commands.fail.cant_execute", moduleName,
                                                                      e.getMessage()), e);
    }
    catch (final InterruptedException e) {
      // An interrupt is reported through the same "died" message, with 0 in place of an exit code.
      throw new FailedToProvideCommandsException(DjangoBundle.message("django.manage.real_commands.fail.died", moduleName, 0,
                                                                      e.getMessage()), e);
    }
  }

  /**
   * Runs helper and parses it's output
   *
   * @param module module to fetch commands for
   * @return list of commands
   * @throws FailedToProvideCommandsException error
   */
  @NotNull
  static List<SimpleCommand> getCommands(@NotNull final Module module) throws FailedToProvideCommandsException {
    // The task's run cannot throw the checked exception, so its result or its error is carried out
    // through these refs.
    final Ref<String> processResult = new Ref<String>();
    final Ref<FailedToProvideCommandsException> processError = new Ref<FailedToProvideCommandsException>();
    // The final false makes the modal task non-cancellable.
    ProgressManager.getInstance().run(new Task.Modal(module.getProject(), DjangoBundle.message("django.manage.real_commands.modal_title"), false) {
      @Override
      public void run(@NotNull final ProgressIndicator indicator) {
        try {
          processResult.set(runExternalProcess(module, indicator)); //Parse commands
        }
        catch (FailedToProvideCommandsException e) {
          processError.set(e);
        }
      }
    }
    );

    if (!processError.isNull()) { //Handle error (if any)
      final Throwable e = processError.get();
      if (e instanceof FailedToProvideCommandsException) {
        throw (FailedToProvideCommandsException)e;
      }
      throw new FailedToProvideCommandsException(DjangoBundle.message("django.manage.real_commands.fail.died", module.getName(), 0,
                                                                      e.getMessage()), e);
    }


    final String output = processResult.get();

    // Root element "commandInfo" maps to DjangoCommandsInfo, and annotations on that class drive
    // the field mapping.
    final XStream stream = XStreamTools.createWithRootClass(DjangoCommandsInfo.class, "commandInfo"); //Create parser
    stream.autodetectAnnotations(true);

    final List<SimpleCommand> result;
    try {
      // DOTALL lets the leading .* skip warnings spanning several lines. For "Warning\n<?xml
      // version="1.0" encoding="UTF-8"?><!--jb pycharm data start--><a/>", group 1 is everything
      // from "<?xml" to the end. Because the leading .* is greedy, the last declaration followed
      // by the marker is chosen.
      final Matcher matcher = outputPattern.matcher(output); //Some extra output may precede the XML, so match it
      if (!matcher.matches()) {
        // Output without the XML marker is logged in full and reported as a format error.
        throw reportFormatError(null, output);
      }
      final Object data = stream.fromXML(matcher.group(1));
      // The root is expected to deserialize to an array of DjangoCommandsInfo; each element yields
      // one command.
      assert data instanceof DjangoCommandsInfo[] : "Junk after serialization: " + data;
      result = new ArrayList<SimpleCommand>();
      for (final DjangoCommandsInfo info : (DjangoCommandsInfo[])data) {
        result.add(info.getCommand());
      }
    }
    catch (final StreamException e) { //XML parsing error wrapped in XStream error
      throw reportFormatError(e, output);
    }
    return result;
  }

  @NotNull
  private static FailedToProvideCommandsException reportFormatError(@Nullable final Exception e, @NotNull final String data) {
    // Returns the exception rather than throwing it, so call sites write "throw
    // reportFormatError(...)". The raw output is logged together with the cause, which may be
    // null.
    log.warn(String.format("Unexpected format: %s", data), e);
    return new FailedToProvideCommandsException(DjangoBundle.message("django.manage.bad_commands_out"), e);
  }

  /**
   * Wraps {@link OutputListener} and call {@link ProgressIndicator#setFraction(double)} on each call to it.
   * Also invokes {@link com.intellij.openapi.progress.ProgressIndicator#setIndeterminate(boolean)} once the fraction reaches 1
   */
  private static final class OutputListenerWithFakeIndicator extends OutputListener {
    private static final double step = 0.1;
    @NotNull
    private final ProgressIndicator indicator;
    private double fraction; // How many already passed

    private OutputListenerWithFakeIndicator(@NotNull final StringBuilder out,
                                            @NotNull final StringBuilder err,
                                            @NotNull final ProgressIndicator indicator) {
      super(out, err);
      this.indicator = indicator;
    }

    @Override
    public void onTextAvailable(final ProcessEvent event, final Key outputType) {
      super.onTextAvailable(event, outputType);
      if (fraction < 1) {
        // Each output chunk advances the bar by step. Ten floating-point additions of 0.1 give
        // 0.9999999999999999, so the eleventh chunk still sets about 1.1 and only the twelfth
        // switches to indeterminate.
        indicator.setFraction(fraction += step);
      }
      else {
        indicator.setIndeterminate(true);
      }
    }
  }
}
