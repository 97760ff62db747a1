/*
 * Completion-only reference for an argument on a command line, because resolve always returns
 * null. Its variants are the values allowed for the argument, shown bold with weight 1, and,
 * unless the argument belongs to an option, every name of each option not yet used, with weight 0.
 * Help text comes from the element's best help and from each option's help.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.commandLine.psi.CommandLineArgument;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandLineArgumentReference extends CommandLineElementReference<CommandLineArgument> {

  CommandLineArgumentReference(@NotNull final CommandLineArgument element) {
    super(element);
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    final LookupWithIndentsBuilder lookupBuilder = new LookupWithIndentsBuilder();
    final Argument argument = myElement.findRealArgument();
    final Option option = myElement.findOptionForOptionArgument();
    // values stays null when no real argument is found, so no value variants are added.
    final Collection<String> values = (argument != null) ? argument.getAvailableValues() : null;
    if (values != null) {
      for (final String value : values) {
        // The same best help is looked up again for each value, so every value shows the same help
        // text.
        final Help help = myElement.findBestHelp();
        lookupBuilder.addElement(LookupElementBuilder.create(value).withBoldness(true),
                                 help != null ? help.getHelpString() : null,
                                 1);
      }
    }
    ValidationResult validationResult = getValidationResult();
    // Without a validation result the method returns an empty array, dropping any value variants
    // already added.
    if (validationResult == null) return EMPTY_ARRAY;
    //If we are in the argument, we do not want to show options
    if (option == null) {
      for (final Option opt : validationResult.getUnusedOptions()) {
        for (final String name : opt.getAllNames()) {
          lookupBuilder.addElement(LookupElementBuilder.create(name), opt.getHelp().getHelpString(), 0);
        }
      }
    }

    return lookupBuilder.getResult();
  }
}
