package com.jetbrains.commandInterface.command;

import com.google.common.base.Preconditions;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see ArgumentsInfo
 */
public final class KnownArgumentsInfo implements ArgumentsInfo {
  private final int knownCount;
  private final int maxCount;
  @NotNull
  private final List<Argument> arguments = new ArrayList<Argument>();

  /**
   * @param arguments list of arguments. all of them requires by default: "app.py arg1 arg2 arg3". The last argument with all next
   * will be treat as repeatable. If it is not what you want, use {@link #KnownArgumentsInfo(int, int, Argument...)}
   */
  public KnownArgumentsInfo(@NotNull final Collection<Argument> arguments) {
    // Every argument is required, and maxCount equals the list size, so numbers from size upward
    // give null.
    this(arguments, arguments.size(), arguments.size());
  }

  /**
   * @param knownCount how many arguments is known (other will be detected from last argument)
   * @param maxCount max count of argument
   * @param arguments argument list. See {@link com.jetbrains.commandInterface.command.ArgumentsInfo#getArgument(int)}
   */
  public KnownArgumentsInfo(final int knownCount,
                            final int maxCount,
                            @NotNull final Argument... arguments) {
    this(Arrays.asList(arguments), knownCount, maxCount);
  }

  /**
   * @param arguments list of arguments. Unknown arguments would be detected from the last one (second in pair)
   * @param knownCount how many arguments are known. If you set it to 1, second will be used on all next arguments
   */
  public KnownArgumentsInfo(@NotNull final Collection<Argument> arguments, final int knownCount) {
    // With no upper bound, the last argument repeats indefinitely as an optional argument.
    this(arguments, knownCount, Integer.MAX_VALUE);
  }

  /**
   * @param arguments list of arguments
   * @param knownCount how many arguments are known, after known arguments last will be used on all next arguments
   * @param maxCount max argument count
   */
  public KnownArgumentsInfo(@NotNull final Collection<Argument> arguments, final int knownCount, final int maxCount) {
    // Must not be empty, because getArgument falls back to the last element for positions past the
    // list.
    Preconditions.checkArgument(!arguments.isEmpty(), "At least one argument should be provided");
    this.arguments.addAll(arguments);
    this.knownCount = knownCount;
    this.maxCount = maxCount;
  }

  /**
   * For example, with arguments [a, b], knownCount 1 and maxCount 4: 0 gives (true, a), 1 to 3
   * give (false, b), and 4 gives null.
   */
  @Override
  @Nullable
  public Pair<Boolean, Argument> getArgument(int number) {
    if (number >= maxCount) {
      return null;
    }
    // Positions past the list are always optional, even when knownCount exceeds the list size.
    final boolean required = number < knownCount;
    return (arguments.size() > number) ?
           Pair.create(required, arguments.get(number)) :
           number < maxCount ? Pair.create(false, arguments.get(arguments.size() - 1)) : null;
  }
}
