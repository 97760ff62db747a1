// Stand-in for the host's class: a string kept in a stub.
package com.intellij.util.io;

public class StringRef {
  private final String myString;

  private StringRef(String string) {
    myString = string;
  }

  public static StringRef fromString(String string) {
    return string == null ? null : new StringRef(string);
  }

  public String getString() {
    return myString;
  }
}
