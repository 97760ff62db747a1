// Stand-in for the host's class: the index of module-level variables by name.
package com.jetbrains.python.psi.stubs;

import com.intellij.psi.stubs.StubIndexKey;
import com.jetbrains.python.psi.PyTargetExpression;

public class PyVariableNameIndex {
  public static final StubIndexKey<String, PyTargetExpression> KEY = StubIndexKey.createIndexKey("Py.variable.shortName");
}
