// Stand-in for the host's class: attaches a facet's library paths to a module, as a library of the module's own.
package com.jetbrains.python.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public class FacetLibraryConfigurator {
  /** The library of the name gets the paths as its roots (in place of a library of that name there before). */
  public static void attachPythonLibrary(Module module, @Nullable ModifiableRootModel existingModel, String libraryName, List<String> paths) {
    ModifiableRootModel model = existingModel != null ? existingModel : ModuleRootManager.getInstance(module).getModifiableModel();
    Library.ModifiableModel library = model.getModuleLibraryTable().createLibrary(libraryName).getModifiableModel();
    for (String path : paths) library.addRoot("file://" + path, OrderRootType.CLASSES);
    library.commit();
    if (existingModel == null) model.commit();
  }

  public static void detachPythonLibrary(Module module, String libraryName) {
    LibraryTable table = ModuleRootManager.getInstance(module).getModifiableModel().getModuleLibraryTable();
    table.removeLibrary(table.getLibraryByName(libraryName));
  }
}
