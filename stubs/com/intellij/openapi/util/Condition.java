// Stand-in for the host's interface: a predicate.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
