// Stand-in for the host's class: the Python SDK. There is one, local: the interpreter named by the python.sdk property,
// else python3 on PATH.
package com.jetbrains.python.sdk;

import com.jetbrains.python.psi.LanguageLevel;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.RootProvider;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PythonSdkType {
  /** The interpreter's path. */
  @NotNull
  public static String getInterpreterPath() {
    String path = System.getProperty("python.sdk");
    if (path != null && !path.isEmpty()) return path;
    for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
      File python = new File(dir, "python3");
      if (python.canExecute()) return python.getPath();
    }
    return "python3";
  }

  private static final Map<String, VirtualFile[]> ROOTS = new ConcurrentHashMap<String, VirtualFile[]>();

  /** The folders on the interpreter's sys.path, asked of it once. */
  @NotNull
  private static VirtualFile[] roots(@NotNull String home) {
    return ROOTS.computeIfAbsent(home, h -> {
      List<VirtualFile> result = new ArrayList<VirtualFile>();
      try {
        Process process = new ProcessBuilder(h, "-c", "import sys; print('\\n'.join(sys.path))").start();
        for (String line : new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
          VirtualFile root = line.isEmpty() ? null : LocalFileSystem.getInstance().findFileByIoFile(new File(line));
          if (root != null && root.isDirectory()) result.add(root);
        }
      }
      catch (IOException ignored) {
      }
      return result.toArray(new VirtualFile[0]);
    });
  }

  @NotNull
  private static Sdk sdk(@NotNull final String home) {
    return new Sdk() {
      @NotNull
      @Override
      public RootProvider getRootProvider() {
        return rootType -> roots(home);
      }

      @Override
      public String getHomePath() {
        return home;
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

  @Nullable
  public static Sdk findPythonSdk(@Nullable Module module) {
    // The module is ignored in this stub, which always gives the one interpreter; the host's class
    // gives the module's configured SDK, or null when it has none.
    return sdk(getInterpreterPath());
  }

  @Nullable
  public static Sdk findSdkByPath(@Nullable String path) {
    return path == null ? null : sdk(path);
  }

  public static boolean isRemote(@Nullable Sdk sdk) {
    // Always false in this stub; the host's class reports true for an SDK whose interpreter is
    // remote.
    return false;
  }

  public static boolean isDocker(@Nullable Sdk sdk) {
    return false;
  }

  private static final Map<String, LanguageLevel> LEVELS = new ConcurrentHashMap<String, LanguageLevel>();

  /** Python 2 for an interpreter whose major version (asked of it once) is 2, else Python 3. */
  @NotNull
  public static LanguageLevel getLanguageLevelForSdk(@Nullable Sdk sdk) {
    String home = sdk == null ? getInterpreterPath() : sdk.getHomePath();
    return LEVELS.computeIfAbsent(home, h -> {
      try {
        Process process = new ProcessBuilder(h, "-c", "import sys; print(sys.version_info[0])").start();
        // Any major version other than 2 gives PYTHON36 in this stub, while the host's class maps
        // the SDK's full version to its exact level.
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().equals("2") ? LanguageLevel.PYTHON27
                                                                                                             : LanguageLevel.PYTHON36;
      }
      catch (IOException e) {
        return LanguageLevel.PYTHON36;
      }
    });
  }
}
