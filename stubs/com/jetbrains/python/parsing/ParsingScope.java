// Stand-in for the host's class: what the parser is inside of (a function, a class); copies keep the subclass.
package com.jetbrains.python.parsing;

public class ParsingScope implements Cloneable {
  public ParsingScope() {
  }

  public ParsingScope withFunction(boolean inFunction) {
    ParsingScope result = copy();
    return result;
  }

  public ParsingScope withClass(boolean inClass) {
    ParsingScope result = copy();
    return result;
  }

  /** A copy of this scope, of its own class and with all its flags. */
  protected ParsingScope copy() {
    try {
      return (ParsingScope)clone();
    }
    catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
