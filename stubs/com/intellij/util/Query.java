// Stand-in for the host's interface: the results of a search, found on demand.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

public interface Query<Result> {
  /** Gives each result to the consumer until it returns false; false then. */
  boolean forEach(@NotNull Processor<Result> consumer);

  @NotNull
  default Collection<Result> findAll() {
    Collection<Result> result = new ArrayList<Result>();
    forEach(element -> result.add(element));
    return result;
  }
}
