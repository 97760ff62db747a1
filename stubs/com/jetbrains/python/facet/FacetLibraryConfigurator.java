// Stand-in for the host's class: attaches a facet's library paths to a module; the stand-in keeps no libraries.
package com.jetbrains.python.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public class FacetLibraryConfigurator {
  public static void attachPythonLibrary(Module module, @Nullable ModifiableRootModel existingModel, String libraryName, List<String> paths) {
  }

  public static void detachPythonLibrary(Module module, String libraryName) {
  }
}
