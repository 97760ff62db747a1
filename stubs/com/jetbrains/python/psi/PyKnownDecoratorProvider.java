// Stand-in for the host's interface: maps a decorator's short name to a known one.
package com.jetbrains.python.psi;

public interface PyKnownDecoratorProvider {
  String toKnownDecorator(String shortName);
}
