/*
 * Holds the coverage settings attached to a Python run configuration.
 */
package com.jetbrains.python.coverage;

import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Coverage settings of a Python run configuration; coverage.py writes its data to {@link #getCoverageFilePath()}.
 */
public class PyCoverageEnabledConfiguration extends CoverageEnabledConfiguration {
  public PyCoverageEnabledConfiguration(@NotNull final AbstractPythonRunConfiguration configuration) {
    super(configuration);
  }

  @Nullable
  public static PyCoverageEnabledConfiguration getFrom(@NotNull final AbstractPythonRunConfiguration configuration) {
    // Settings of any other class give null, so callers must check the result before using it.
    final CoverageEnabledConfiguration result = getOrCreate(configuration);
    return result instanceof PyCoverageEnabledConfiguration ? (PyCoverageEnabledConfiguration)result : null;
  }

  @NotNull
  @Override
  public AbstractPythonRunConfiguration getConfiguration() {
    // The cast holds because the only constructor takes an AbstractPythonRunConfiguration and
    // passes it to the parent.
    return (AbstractPythonRunConfiguration)super.getConfiguration();
  }
}
