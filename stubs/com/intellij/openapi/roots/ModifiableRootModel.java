// Stand-in for the host's interface: an editable view of a module's roots (its library table is edited in place).
package com.intellij.openapi.roots;

public interface ModifiableRootModel extends ModuleRootModel {
  default void commit() {
  }

  default void dispose() {
  }

  ContentEntry[] getContentEntries();
}
