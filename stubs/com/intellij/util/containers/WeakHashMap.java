// Stand-in for the host's class: a map with weakly held keys.
package com.intellij.util.containers;

public class WeakHashMap<K, V> extends java.util.WeakHashMap<K, V> {
}
