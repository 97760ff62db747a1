// Stand-in for the host's class: buildout support of a module. No module has it here.
package com.jetbrains.python.buildout;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.buildout.config.psi.impl.BuildoutCfgFile;

import java.io.File;

public abstract class BuildoutFacet {
  public static BuildoutFacet getInstance(Module module) {
    // Always null here, where the host's class finds the module's buildout facet.
    return null;
  }

  public static File findScript(BuildoutFacet facet, String name, VirtualFile baseDir) {
    return null;
  }

  public static void attachLibrary(Module module) {
  }

  public abstract BuildoutFacetConfiguration getConfiguration();

  public abstract BuildoutCfgFile getConfigPsiFile();

  public abstract void updatePaths();

  public abstract void patchCommandLineForBuildout(GeneralCommandLine commandLine);
}
