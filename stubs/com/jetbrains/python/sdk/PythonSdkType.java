// Stand-in for the host's class: Python SDKs; a module's is python3 as found on PATH.
package com.jetbrains.python.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class PythonSdkType {
  @Nullable
  public static Sdk findPythonSdk(@Nullable Module module) {
    String home = "python3";
    for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
      if (new File(dir, "python3").canExecute()) {
        home = new File(dir, "python3").getPath();
        break;
      }
    }
    final String homePath = home;
    return new Sdk() {
      @Override
      @NotNull
      public RootProvider getRootProvider() {
        return rootType -> new VirtualFile[0];
      }

      @Override
      public String getHomePath() {
        return homePath;
      }
    };
  }

  /** The SDK of the element's module: here always the one interpreter. */
  @Nullable
  public static Sdk getSdk(@NotNull PsiElement element) {
    return findPythonSdk(ModuleUtil.findModuleForPsiElement(element));
  }

  /** The named script in the folder, if it is there. */
  @Nullable
  public static String getExecutablePath(@NotNull String homeDirectory, @NotNull String name) {
    File file = new File(homeDirectory, name);
    return file.exists() ? file.getPath() : null;
  }
}
