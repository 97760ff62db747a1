/*
 * Holds per-command overrides and applies them to a SimpleCommand, building a new command rather
 * than changing the given one. Each override left null falls back to the command's own value, so
 * an instance built with all nulls yields an equivalent copy. Options pass through OptionReplacer,
 * which swaps the help of any option whose name appears in the rename map.
 */
package com.jetbrains.django.manage;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.intellij.util.containers.HashMap;
import com.jetbrains.commandInterface.command.ArgumentsInfo;
import com.jetbrains.commandInterface.command.CommandExecutor;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.command.SimpleCommand;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SpecialCaseInfo {
  @Nullable
  private final CommandExecutor commandExecutor;
  @Nullable private final String helpUrl;
  @Nullable private final ArgumentsInfo argumentsInfo;
  /**
   * Keys are option names; each value becomes the second argument of that option's new Help, the
   * same slot helpUrl fills for the command.
   */
  @NotNull private final Map<String, String> optionRenames = new HashMap<String, String>();

  SpecialCaseInfo(@Nullable CommandExecutor commandExecutor,
                  @Nullable String helpUrl,
                  @Nullable ArgumentsInfo argumentsInfo,
                  @Nullable Map<String, String> optionRenames) {
    this.commandExecutor = commandExecutor;
    this.helpUrl = helpUrl;
    this.argumentsInfo = argumentsInfo;
    if (optionRenames != null) {
      // Entries are copied, so later edits to the caller's map do not reach this instance; a null
      // map leaves it empty.
      this.optionRenames.putAll(optionRenames);
    }
  }

  @NotNull
  SimpleCommand apply(@NotNull SimpleCommand command) {
    final CommandExecutor executor = commandExecutor != null ? commandExecutor : command.getExecutor();
    final ArgumentsInfo info = argumentsInfo != null ? argumentsInfo : command.getArgumentsInfo();
    // Guava's transform returns a lazy view, so OptionReplacer runs each time the options are
    // iterated, not once here.
    final Collection<Option> options = Collections2.transform(command.getOptions(), new OptionReplacer());

    Help help = command.getHelp(false);
    if (helpUrl != null) {
      // When the command has no help, a fixed prompt text is paired with the URL.
      help = new Help(help != null ? help.getHelpString() : "Check external url", helpUrl);
    }
    return new SimpleCommand(command.getName(), help, info, executor, options);
  }

  private class OptionReplacer implements Function<Option, Option> {
    @Override
    @Nullable
    public Option apply(@Nullable Option option) {
      if (option == null) {
        return null;
      }

      // The first name, in getAllNames order, that has a mapping wins; the option's short and long
      // names stay unchanged.
      for (String name: option.getAllNames()) {
        String replacement = optionRenames.get(name);
        if (replacement != null) {
          return new Option(option.getArgumentAndQuantity(),
                            new Help(option.getHelp().getHelpString(), replacement),
                            option.getShortNames(),
                            option.getLongNames());
        }
      }
      return option;
    }
  }
}
