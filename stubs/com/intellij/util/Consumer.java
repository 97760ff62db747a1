// Stand-in for the host's interface: takes a value.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
