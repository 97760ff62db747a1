// Stand-in for the host's interface: a value computed on demand and kept until its dependencies change.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
