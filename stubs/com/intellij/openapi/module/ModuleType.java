// Stand-in for the host's class: a kind of module.
package com.intellij.openapi.module;

public abstract class ModuleType<T> {
}
