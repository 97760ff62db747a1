// Stand-in for the host's class: an extension of Python run configurations, which may patch their command line.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PythonRunConfigurationExtension {
  @NotNull
  public abstract String getSerializationId();

  protected abstract String getEditorTitle();

  public abstract void attachToProcess(@NotNull AbstractPythonRunConfiguration configuration, @NotNull ProcessHandler handler,
                                       @Nullable RunnerSettings runnerSettings) throws ExecutionException;

  protected abstract void readExternal(@NotNull AbstractPythonRunConfiguration runConfiguration, @NotNull Element element)
    throws InvalidDataException;

  protected abstract void writeExternal(@NotNull AbstractPythonRunConfiguration runConfiguration, @NotNull Element element)
    throws WriteExternalException;

  @Nullable
  protected abstract <P extends AbstractPythonRunConfiguration> SettingsEditor<P> createEditor(@NotNull P configuration);

  protected abstract boolean isApplicableFor(@NotNull AbstractPythonRunConfiguration configuration);

  protected abstract boolean isEnabledFor(@NotNull AbstractPythonRunConfiguration applicableConfiguration, @Nullable RunnerSettings runnerSettings);

  protected abstract void patchCommandLine(@NotNull AbstractPythonRunConfiguration configuration, @Nullable RunnerSettings runnerSettings,
                                           @NotNull GeneralCommandLine cmdLine, @NotNull String runnerId) throws ExecutionException;

  public abstract void validateConfiguration(@NotNull AbstractPythonRunConfiguration configuration, boolean isExecution) throws Exception;

  protected abstract void extendCreatedConfiguration(@NotNull AbstractPythonRunConfiguration configuration, @NotNull Location location);

  protected abstract void extendTemplateConfiguration(@NotNull AbstractPythonRunConfiguration configuration);

  /** As the host's command-line state does: each registered extension applicable and enabled patches the command line. */
  public static void patchAll(@NotNull AbstractPythonRunConfiguration configuration, @Nullable RunnerSettings runnerSettings,
                              @NotNull GeneralCommandLine cmdLine, @NotNull String runnerId) throws ExecutionException {
    for (Object extension : host.Launcher.extensions("Pythonid.runConfigurationExtension")) {
      PythonRunConfigurationExtension e = (PythonRunConfigurationExtension)extension;
      if (e.isApplicableFor(configuration) && e.isEnabledFor(configuration, runnerSettings)) e.patchCommandLine(configuration, runnerSettings, cmdLine, runnerId);
    }
  }
}
