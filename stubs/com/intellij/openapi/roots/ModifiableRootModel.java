// Stand-in for the host's interface: an editable view of a module's roots.
package com.intellij.openapi.roots;

public interface ModifiableRootModel {
  ContentEntry[] getContentEntries();

  void commit();
}
