// Stand-in for the host's class: a condition on a string, built up from conditions.
package com.intellij.patterns;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class StringPattern implements ElementPattern<String> {
  private final List<Predicate<String>> myConditions = new ArrayList<Predicate<String>>();

  @Override
  public boolean accepts(Object o) {
    if (!(o instanceof String)) return false;
    for (Predicate<String> condition : myConditions) {
      if (!condition.test((String)o)) return false;
    }
    return true;
  }

  public StringPattern contains(@NotNull String text) {
    // Mutates this pattern, unlike the IntelliJ Platform, which returns a new one.
    myConditions.add(s -> s.contains(text));
    return this;
  }

  public StringPattern oneOf(@NotNull Collection<String> values) {
    myConditions.add(values::contains);
    return this;
  }
}
