package com.jetbrains.commandInterface.command;

import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Nothing is known about the arguments: any number of optional string arguments, all with one help text.
 */
public final class UnknownArgumentsInfo implements ArgumentsInfo {
  @NotNull
  private final Argument argument;

  public UnknownArgumentsInfo(@NotNull final Help allArgumentsHelp) {
    argument = new Argument(allArgumentsHelp);
  }

  @NotNull
  @Override
  public Pair<Boolean, Argument> getArgument(final int argumentPosition) {
    return Pair.create(false, argument);
  }
}
