// Stand-in for the host's class: an interpreter's packages: the distributions installed for it, asked of it once (nothing
// can be installed here).
package com.jetbrains.python.packaging;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PyPackageManager {
  /** Prints the name and version of each installed distribution. */
  private static final String LIST_SCRIPT = String.join("\n",
    "try:",
    "    from importlib.metadata import distributions",
    "    for d in distributions():",
    "        print('%s %s' % (d.metadata['Name'], d.version))",
    "except ImportError:",
    "    import pkg_resources",
    "    for d in pkg_resources.working_set:",
    "        print('%s %s' % (d.project_name, d.version))",
    "");
  private static final Map<String, List<PyPackage>> PACKAGES = new ConcurrentHashMap<>();

  private final Sdk mySdk;

  private PyPackageManager(Sdk sdk) {
    mySdk = sdk;
  }

  @NotNull
  public static PyPackageManager getInstance(@NotNull Sdk sdk) {
    return new PyPackageManager(sdk);
  }

  /** The installed distribution of the name (case and '-' or '_' aside). */
  @Nullable
  public PyPackage findPackage(@NotNull String name, boolean cachedOnly) throws ExecutionException {
    // cachedOnly is ignored, so the first call for an interpreter runs it even when cachedOnly is
    // true; the host's manager answers such a call from its cache alone.
    for (PyPackage pyPackage : PACKAGES.computeIfAbsent(mySdk.getHomePath(), PyPackageManager::listPackages)) {
      if (normalize(pyPackage.getName()).equals(normalize(name))) return pyPackage;
    }
    return null;
  }

  private static String normalize(String name) {
    return name.toLowerCase(Locale.ROOT).replace('_', '-');
  }

  private static List<PyPackage> listPackages(String interpreter) {
    List<PyPackage> result = new ArrayList<>();
    try {
      Process process = new ProcessBuilder(interpreter, "-c", LIST_SCRIPT).start();
      for (String line : new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
        String[] parts = line.trim().split(" ");
        if (parts.length == 2) result.add(new PyPackage(parts[0], parts[1]));
      }
    }
    catch (IOException e) {
      return result;
    }
    return result;
  }

  /**
   * Both install methods always throw in this stub, while the host's manager runs pip for the
   * interpreter.
   */
  public void install(@NotNull String requirement) throws ExecutionException {
    throw new ExecutionException("Cannot install " + requirement + ": the host's package manager is not available");
  }

  public void install(@NotNull java.util.List<PyRequirement> requirements, @NotNull java.util.List<String> extraArgs) throws ExecutionException {
    throw new ExecutionException("Cannot install " + requirements + ": the host's package manager is not available");
  }

  /** Forgets the distributions read; they are asked of the interpreter again. */
  public void refresh() {
    PACKAGES.remove(mySdk.getHomePath());
  }
}
