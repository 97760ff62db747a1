// Stand-in for the host's class: a map that makes each missing value on first get.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;

public abstract class FactoryMap<K, V> {
  private final Map<K, V> myMap = new HashMap<K, V>();

  protected abstract V create(K key);

  public V get(K key) {
    return myMap.computeIfAbsent(key, this::create);
  }
}
