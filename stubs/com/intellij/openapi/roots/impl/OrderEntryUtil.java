// Stand-in for the host's class: finds a module's dependencies.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.libraries.Library;

public final class OrderEntryUtil {
  public static LibraryOrderEntry findLibraryOrderEntry(ModuleRootModel model, String libraryName) {
    // Only the module's own library table is searched here, unlike the host, which scans every
    // library entry among the model's order entries.
    final Library library = model.getModuleLibraryTable().getLibraryByName(libraryName);
    return library == null ? null : () -> library;
  }
}
