package com.jetbrains.commandInterface.command;

import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Positional argument or option value: its help, its type and, optionally, its known values.
 */
public final class Argument {
  @NotNull
  private final Help myHelpText;
  @NotNull
  private final ArgumentType myType;
  @Nullable
  private final List<String> myAvailableValues;
  /**
   * Only the available values may be given
   */
  private final boolean myReadOnly;

  public Argument(@NotNull final Help helpText) {
    this(helpText, ArgumentType.STRING);
  }

  public Argument(@NotNull final Help helpText, @NotNull final ArgumentType type) {
    myHelpText = helpText;
    myType = type;
    myAvailableValues = null;
    myReadOnly = false;
  }

  /**
   * @param availableValues known values, and whether they are the only ones allowed
   */
  public Argument(@NotNull final Help helpText, @NotNull final Pair<List<String>, Boolean> availableValues) {
    myHelpText = helpText;
    myType = ArgumentType.STRING;
    myAvailableValues = availableValues.first;
    myReadOnly = availableValues.second;
  }

  @NotNull
  public Help getHelpText() {
    return myHelpText;
  }

  /**
   * @return known values (completion variants) or null if any value may be given
   */
  @Nullable
  public List<String> getAvailableValues() {
    return myAvailableValues;
  }

  public boolean isValid(@NotNull final String value) {
    if (myReadOnly && myAvailableValues != null) {
      return myAvailableValues.contains(value);
    }
    if (myType == ArgumentType.INTEGER) {
      try {
        Integer.parseInt(value);
      }
      catch (final NumberFormatException ignored) {
        return false;
      }
    }
    return true;
  }
}
