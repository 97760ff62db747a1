// Stand-in for the host's class: a map from a key to a collection of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<K, Collection<V>>();

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<V>()).add(value);
  }

  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? Collections.<V>emptyList() : values;
  }

  public Set<K> keySet() {
    return myMap.keySet();
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public int size() {
    return myMap.size();
  }

  public void clear() {
    myMap.clear();
  }
}
