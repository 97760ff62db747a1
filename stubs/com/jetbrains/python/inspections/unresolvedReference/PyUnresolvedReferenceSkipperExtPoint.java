// Stand-in for the host's interface: an extension that keeps imports from being reported as unused.
package com.jetbrains.python.inspections.unresolvedReference;

import com.jetbrains.python.psi.PyImportedNameDefiner;

import org.jetbrains.annotations.NotNull;

public interface PyUnresolvedReferenceSkipperExtPoint {
  boolean unusedImportShouldBeSkipped(@NotNull PyImportedNameDefiner importNameDefiner);
}
