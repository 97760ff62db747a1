/*
 * Describes one command option as read by XStream from XML attributes and turns it into a
 * command-interface Option. createOption attaches an argument only when numberOfArgs is non-zero.
 * It chooses the argument's kind from the type attribute: an integer, a fixed list of choices, or
 * a plain string for any other value. Missing short or long name lists become empty collections.
 */
package com.jetbrains.django.manage;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.commandInterface.command.Argument;
import com.jetbrains.commandInterface.command.ArgumentType;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DjangoOptionInfo {
  private static final String INT_TYPE = "int";
  private static final String CHOICES_TYPE = "choices";

  @XStreamAsAttribute
  @XStreamAlias("help")
  private String help = "";

  /**
   * Zero means a flag that takes no arguments; any other count requires a type.
   */
  @XStreamAsAttribute
  @XStreamAlias("numberOfArgs")
  private int numberOfArgs;

  @XStreamAsAttribute
  @XStreamAlias("type")
  @Nullable
  private String type;

  @Nullable
  @XStreamAsAttribute
  @XStreamImplicit(itemFieldName = "choices")
  private String[] choices;

  @Nullable
  @XStreamAsAttribute
  @XStreamImplicit(itemFieldName = "longNames")
  private String[] longNames;

  @Nullable
  @XStreamAsAttribute
  @XStreamImplicit(itemFieldName = "shortNames")
  private String[] shortNames;

  @NotNull
  Option createOption() {
    Pair<Integer, Argument> argumentAndQuantityForType = null;
    // For example, numberOfArgs 1 with type int yields the pair (1, integer argument). With 0 the
    // option receives null instead of a pair.
    if (numberOfArgs != 0) {
      // With assertions enabled, a missing type fails here with a message naming the option's
      // short and long names.
      assert StringUtil.isNotEmpty(type) : "There are " + numberOfArgs + " args, but no type for " + Arrays.toString(shortNames) + ", " + Arrays.toString(longNames);
      argumentAndQuantityForType = createArgumentAndQuantityForType(type);
    }
    //noinspection ConstantConditions
    return new Option(argumentAndQuantityForType, new Help(help), emptyIfNull(shortNames),
      emptyIfNull(longNames));
  }

  @NotNull
  private static Collection<String> emptyIfNull(@Nullable String[] s) {
    // Arrays.asList wraps the array without copying it, so the Option sees the same names.
    return s != null ? Arrays.asList(s) : Collections.<String>emptyList();
  }

  @NotNull
  private Pair<Integer, Argument> createArgumentAndQuantityForType(@NotNull String type) {
    Argument arg;
    if (type.equals(INT_TYPE)) {
      arg = new Argument(new Help(help), ArgumentType.INTEGER);
    } else if (type.equals(CHOICES_TYPE)) {
      assert choices != null : "Choices type selected, but no choices provided";
      // The choices become the argument's allowed values, and the option's help text is reused as
      // the argument's help.
      arg = new Argument(new Help(help), Pair.create(Arrays.asList(this.choices), true));
    }
    else {
      // default to string
      arg = new Argument(new Help(help), ArgumentType.STRING);
    }
    //noinspection ConstantConditions
    return Pair.create(numberOfArgs, arg);
  }
}
