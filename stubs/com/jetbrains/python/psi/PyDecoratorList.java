// Stand-in for the host's interface: the decorators before a function or class.
package com.jetbrains.python.psi;

import org.jetbrains.annotations.NotNull;

public interface PyDecoratorList extends PyElement {
  @NotNull
  PyDecorator[] getDecorators();
}
