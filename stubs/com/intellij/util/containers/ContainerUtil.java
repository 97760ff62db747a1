// Stand-in for the host's class: collection helpers.
package com.intellij.util.containers;

import java.util.Map;
import java.util.Collection;
import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContainerUtil {
  @NotNull
  public static <T> List<T> filter(@NotNull T[] collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<T>();
    for (T t : collection) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  @NotNull
  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<T>();
  }

  @NotNull
  public static <K, V> Map<K, V> newTroveMap() {
    return new java.util.HashMap<K, V>();
  }

  @NotNull
  public static <T, V> List<V> map2List(@NotNull Collection<? extends T> collection, @NotNull com.intellij.util.Function<T, V> mapper) {
    List<V> result = new ArrayList<V>();
    for (T t : collection) result.add(mapper.fun(t));
    return result;
  }

  @NotNull
  public static <T> Set<T> newHashSet() {
    return new HashSet<T>();
  }

  /** Removes later duplicates from the list, in place. */
  public static <T> void removeDuplicates(@NotNull List<T> list) {
    Set<T> seen = new HashSet<T>();
    list.removeIf(element -> !seen.add(element));
  }

  /** A map safe for threads; its values are held strongly here. */
  public static <K, V> Map<K, V> createConcurrentSoftMap() {
    return new java.util.concurrent.ConcurrentHashMap<K, V>();
  }


  @NotNull
  public static <K, V> java.util.HashMap<K, V> newHashMap() {
    return new java.util.HashMap<K, V>();
  }


  /**
   * Writes into the given array itself, so the array needs room for the whole collection and a
   * call with new String[0] throws on any element here. The host's version copies through
   * List.toArray instead, which makes a new array when the given one is too short.
   */
  @NotNull
  public static <T, V> V[] map2Array(@NotNull Collection<? extends T> collection, @NotNull V[] to, @NotNull com.intellij.util.Function<T, V> mapper) {
    int i = 0;
    for (T t : collection) to[i++] = mapper.fun(t);
    return to;
  }


  /** Builds an unmodifiable map, keys in the order put. */
  public static class ImmutableMapBuilder<K, V> {
    private final java.util.Map<K, V> myMap = new java.util.LinkedHashMap<K, V>();

    public ImmutableMapBuilder<K, V> put(K key, V value) {
      myMap.put(key, value);
      return this;
    }

    public java.util.Map<K, V> build() {
      return java.util.Collections.unmodifiableMap(myMap);
    }
  }
}
