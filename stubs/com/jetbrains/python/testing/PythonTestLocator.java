// Stand-in for the host's interface: finds the code of a test from the location URL the test runner reports.
package com.jetbrains.python.testing;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PythonTestLocator {
  @NotNull
  String getProtocolId();

  @NotNull
  List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project, @NotNull GlobalSearchScope scope);
}
