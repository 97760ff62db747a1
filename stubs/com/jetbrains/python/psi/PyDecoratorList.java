// Stand-in for the host's interface: the decorators before a function or class.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

public interface PyDecoratorList extends PyElement {
  @NotNull
  PyDecorator[] getDecorators();

  @Nullable
  default PyDecorator findDecorator(String name) {
    for (PyDecorator decorator : getDecorators()) {
      if (decorator.getQualifiedName() != null && decorator.getQualifiedName().toString().equals(name)) return decorator;
    }
    return null;
  }
}
