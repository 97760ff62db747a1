// Stand-in for the host's interface: a value computed on request.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
