// Stand-in for the host's class: common processors.
package com.intellij.util;

import java.util.Collection;
import java.util.LinkedHashSet;

public class CommonProcessors {
  public static class CollectUniquesProcessor<T> implements Processor<T> {
    private final Collection<T> myResults = new LinkedHashSet<>();

    @Override
    public boolean process(T t) {
      myResults.add(t);
      return true;
    }

    public Collection<T> getResults() {
      return myResults;
    }
  }
}
