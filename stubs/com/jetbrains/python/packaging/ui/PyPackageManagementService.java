// Stand-in for the host's class: the package management of an interpreter.
package com.jetbrains.python.packaging.ui;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

public class PyPackageManagementService {
  /** The failures' messages, one a line. */
  public static String toErrorDescription(List<ExecutionException> errors, Sdk sdk) {
    StringBuilder description = new StringBuilder();
    for (ExecutionException error : errors) description.append(error.getMessage()).append('\n');
    return description.toString();
  }
}
