package com.jetbrains.commandInterface.command;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command option: its short names (-v) and long names (--verbosity), help and, if it takes any, its argument and how many
 * values of it follow the option.
 */
public final class Option {
  @Nullable
  private final Pair<Integer, Argument> myArgumentAndQuantity;
  @NotNull
  private final Help myHelp;
  @NotNull
  private final List<String> myShortNames = new ArrayList<String>();
  @NotNull
  private final List<String> myLongNames = new ArrayList<String>();

  public Option(@Nullable final Pair<Integer, Argument> argumentAndQuantity,
                @NotNull final Help help,
                @NotNull final Collection<String> shortNames,
                @NotNull final Collection<String> longNames) {
    myArgumentAndQuantity = argumentAndQuantity;
    myHelp = help;
    myShortNames.addAll(shortNames);
    myLongNames.addAll(longNames);
  }

  @Nullable
  public Pair<Integer, Argument> getArgumentAndQuantity() {
    return myArgumentAndQuantity;
  }

  @NotNull
  public Help getHelp() {
    return myHelp;
  }

  @NotNull
  public List<String> getShortNames() {
    return myShortNames;
  }

  @NotNull
  public List<String> getLongNames() {
    return myLongNames;
  }

  @NotNull
  public List<String> getAllNames() {
    final List<String> result = new ArrayList<String>(myShortNames);
    result.addAll(myLongNames);
    return result;
  }
}
