// Stand-in for the host's interface: a computation returning a value.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
