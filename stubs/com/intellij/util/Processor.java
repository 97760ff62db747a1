// Stand-in for the host's interface: processes items; false stops the walk.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
