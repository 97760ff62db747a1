// Stand-in for the host's class: the kind of a Python module.
package com.jetbrains.python;

import com.intellij.openapi.module.ModuleType;

public abstract class PythonModuleTypeBase<T> extends ModuleType<T> {
  private static final PythonModuleTypeBase<?> INSTANCE = new PythonModuleTypeBase<Object>() {
  };

  /** The one module type here: every module is a Python module. */
  public static PythonModuleTypeBase<?> getInstance() {
    return INSTANCE;
  }
}
