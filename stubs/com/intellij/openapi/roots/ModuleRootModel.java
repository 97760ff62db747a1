// Stand-in for the host's interface: a module's roots and libraries.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.LibraryTable;

public interface ModuleRootModel {
  LibraryTable getModuleLibraryTable();
}
