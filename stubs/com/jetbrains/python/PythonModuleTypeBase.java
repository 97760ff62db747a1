// Stand-in for the host's class: the kind of a Python module.
package com.jetbrains.python;

import com.intellij.openapi.module.ModuleType;

public abstract class PythonModuleTypeBase<T> extends ModuleType<T> {
}
