/*
 * Immutable holder of one object, made only through of, since the constructor is private.
 */
package com.jetbrains.ls.licensing;

/** Holder of one value. */
public final class Box {
  private final Object value;

  private Box(Object value) {
    this.value = value;
  }

  public static Box of(Object value) {
    return new Box(value);
  }

  public Object get() {
    return value;
  }
}
