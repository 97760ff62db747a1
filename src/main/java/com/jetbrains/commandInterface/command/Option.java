/*
 * Describes one command option. Its constructor copies the given name collections into its own
 * lists, so later changes to the caller's collections do not reach it. The getters hand out those
 * internal lists, and getAllNames builds a combined one.
 */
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
  /**
   * The first element is the value count and the second the argument; it is null when the option
   * takes no value.
   */
  @Nullable
  private final Pair<Integer, Argument> argumentAndQuantity;
  @NotNull
  private final Help help;
  @NotNull
  private final List<String> shortNames = new ArrayList<String>();
  @NotNull
  private final List<String> longNames = new ArrayList<String>();

  public Option(@Nullable final Pair<Integer, Argument> argumentAndQuantity,
                @NotNull final Help help,
                @NotNull final Collection<String> shortNames,
                @NotNull final Collection<String> longNames) {
    this.argumentAndQuantity = argumentAndQuantity;
    this.help = help;
    this.shortNames.addAll(shortNames);
    this.longNames.addAll(longNames);
  }

  @Nullable
  public Pair<Integer, Argument> getArgumentAndQuantity() {
    return argumentAndQuantity;
  }

  @NotNull
  public Help getHelp() {
    return help;
  }

  @NotNull
  public List<String> getShortNames() {
    // Returns the internal list itself, so changes made through it alter the option.
    return shortNames;
  }

  @NotNull
  public List<String> getLongNames() {
    return longNames;
  }

  @NotNull
  public List<String> getAllNames() {
    // Short names come first, then long names, each in the given order; a new list is built on
    // each call.
    final List<String> result = new ArrayList<String>(shortNames);
    result.addAll(longNames);
    return result;
  }
}
