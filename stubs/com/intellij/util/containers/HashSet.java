// Stand-in for the host's class: a hash set.
package com.intellij.util.containers;

public class HashSet<E> extends java.util.HashSet<E> {
}
