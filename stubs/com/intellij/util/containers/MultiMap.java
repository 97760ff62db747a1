// Stand-in for the host's class: a map from a key to a collection of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  /**
   * Keys keep the order they were first put in here, while the host's MultiMap.create() uses a
   * hash map with no set order.
   */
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

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<K, V>();
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public Collection<V> values() {
    List<V> result = new ArrayList<V>();
    for (Collection<V> values : myMap.values()) result.addAll(values);
    return result;
  }

  public void putAllValues(MultiMap<K, V> other) {
    for (K key : other.keySet()) {
      for (V value : other.get(key)) putValue(key, value);
    }
  }
}
