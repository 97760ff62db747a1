/*
 * Computes, in one pass over a command line file, what each option and argument means to the known
 * command and which of them are wrong. Only create fills the sets and maps; after that they are
 * only read. An option sets a count of values it still takes, and following arguments use up that
 * count first. Arguments after that take the command's positional places, and the place after the
 * last one taken becomes the next argument.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.ArgumentsInfo;
import com.jetbrains.commandInterface.command.Command;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineFile;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the options and arguments of a command line in order: an option with an argument takes that many following
 * arguments as its values, other arguments take the command's positional places one by one.
 */
public final class ValidationResultImpl implements ValidationResult {
  /**
   * A LinkedHashSet keeps the order in which the command lists its options.
   */
  private final Set<Option> unusedOptions = new LinkedHashSet<Option>();
  private final Set<PsiElement> badValues = new HashSet<PsiElement>();
  private final Set<CommandLineArgument> excessArguments = new HashSet<CommandLineArgument>();
  /**
   * Maps each argument that got a place, as a positional or as an option value, to the command's
   * argument it fills; excess arguments are absent.
   */
  private final Map<CommandLineArgument, Argument> arguments = new HashMap<CommandLineArgument, Argument>();
  private final Map<CommandLineArgument, Option> optionArguments = new HashMap<CommandLineArgument, Option>();
  @Nullable
  private Pair<Boolean, Argument> nextArgument;

  private ValidationResultImpl() {
  }

  /**
   * @return result for the file's command line, or null if its command is not known
   */
  @Nullable
  public static ValidationResult create(@NotNull final CommandLineFile file) {
    // A missing or unlisted command yields null rather than an empty result.
    final Command command = file.findRealCommand();
    if (command == null) return null;
    final ValidationResultImpl result = new ValidationResultImpl();
    result.unusedOptions.addAll(command.getOptions());
    final ArgumentsInfo argumentsInfo = command.getArgumentsInfo();
    int position = 0;
    Option pendingOption = null;
    int pendingValues = 0;
    for (final PsiElement element : file.getOptionsAndArguments()) {
      if (element instanceof CommandLineOption) {
        final Option option = findOption(command.getOptions(), ((CommandLineOption)element).getOptionName());
        pendingOption = option;
        // Any option, even an unknown one, ends the values pending for the previous option; after
        // an unknown option, pendingOption is null, so the following arguments count as
        // positional.
        pendingValues = 0;
        if (option == null) {
          result.badValues.add(element);
          continue;
        }
        result.unusedOptions.remove(option);
        final Pair<Integer, Argument> argumentAndQuantity = option.getArgumentAndQuantity();
        // Example: an option that takes 2 values, followed by a, b and c, gets a and b as its
        // values, and c takes the first positional place.
        pendingValues = argumentAndQuantity != null ? argumentAndQuantity.first : 0;
        continue;
      }
      final CommandLineArgument argument = (CommandLineArgument)element;
      final Argument realArgument;
      if (pendingOption != null && pendingValues > 0) {
        pendingValues--;
        // pendingValues is positive only after this option returned a pair, so the pair is
        // non-null here.
        realArgument = pendingOption.getArgumentAndQuantity().second;
        result.optionArguments.put(argument, pendingOption);
      }
      else {
        final Pair<Boolean, Argument> positional = argumentsInfo.getArgument(position++);
        // Null means the command has no place at this index; the argument is excess, and its value
        // is not checked.
        if (positional == null) {
          result.excessArguments.add(argument);
          continue;
        }
        realArgument = positional.second;
      }
      result.arguments.put(argument, realArgument);
      if (!realArgument.isValid(argument.getText())) {
        result.badValues.add(argument);
      }
    }
    // Asked at the count of positional arguments seen, excess ones included. UnknownArgumentsInfo
    // answers (false, its argument) for any position, so a command using it never reports a
    // missing argument.
    result.nextArgument = argumentsInfo.getArgument(position);
    return result;
  }

  @Nullable
  private static Option findOption(@NotNull final Collection<Option> options, @NotNull final String name) {
    for (final Option option : options) {
      if (option.getAllNames().contains(name)) return option;
    }
    return null;
  }

  @NotNull
  @Override
  public Collection<Option> getUnusedOptions() {
    // Returns a copy, so callers cannot change the stored set.
    return new ArrayList<Option>(unusedOptions);
  }

  @Override
  public boolean isBadValue(@NotNull final PsiElement element) {
    return badValues.contains(element);
  }

  @Override
  public boolean isExcessArgument(@NotNull final CommandLineArgument argument) {
    return excessArguments.contains(argument);
  }

  @Nullable
  @Override
  public Argument getArgument(@NotNull final CommandLineArgument argument) {
    return arguments.get(argument);
  }

  @Nullable
  @Override
  public Option getOptionForOptionArgument(@NotNull final CommandLineArgument argument) {
    return optionArguments.get(argument);
  }

  @Nullable
  @Override
  public Pair<Boolean, Argument> getNextArgument() {
    return nextArgument;
  }
}
