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
  private final Help helpText;
  @NotNull
  private final ArgumentType type;
  @Nullable
  private final List<String> availableValues;
  /**
   * Only the available values may be given
   */
  private final boolean readOnly;

  public Argument(@NotNull final Help helpText) {
    this(helpText, ArgumentType.STRING);
  }

  public Argument(@NotNull final Help helpText, @NotNull final ArgumentType type) {
    this.helpText = helpText;
    this.type = type;
    availableValues = null;
    readOnly = false;
  }

  /**
   * @param availableValues known values, and whether they are the only ones allowed
   */
  public Argument(@NotNull final Help helpText, @NotNull final Pair<List<String>, Boolean> availableValues) {
    this.helpText = helpText;
    type = ArgumentType.STRING;
    this.availableValues = availableValues.first;
    readOnly = availableValues.second;
  }

  @NotNull
  public Help getHelpText() {
    return helpText;
  }

  /**
   * @return known values (completion variants) or null if any value may be given
   */
  @Nullable
  public List<String> getAvailableValues() {
    return availableValues;
  }

  public boolean isValid(@NotNull final String value) {
    if (readOnly && availableValues != null) {
      return availableValues.contains(value);
    }
    if (type == ArgumentType.INTEGER) {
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
