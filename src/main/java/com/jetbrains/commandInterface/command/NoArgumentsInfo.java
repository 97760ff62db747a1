/*
 * Shared ArgumentsInfo for commands without positional arguments: every position, 0 included,
 * reports that no argument may stand there.
 */
package com.jetbrains.commandInterface.command;

import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * The command takes no positional arguments.
 */
public final class NoArgumentsInfo implements ArgumentsInfo {
  public static final ArgumentsInfo INSTANCE = new NoArgumentsInfo();

  private NoArgumentsInfo() {
  }

  @Nullable
  @Override
  public Pair<Boolean, Argument> getArgument(final int argumentPosition) {
    return null;
  }
}
