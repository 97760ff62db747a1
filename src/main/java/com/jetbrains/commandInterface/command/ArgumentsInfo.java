package com.jetbrains.commandInterface.command;

import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * Positional arguments a command takes.
 */
public interface ArgumentsInfo {
  /**
   * @param argumentPosition 0-based position of the positional argument
   * @return (is it required, the argument) or null if no argument may stand there
   */
  @Nullable
  Pair<Boolean, Argument> getArgument(int argumentPosition);
}
