// Stand-in for the host's enum: where in an import statement a module is looked at.
package com.jetbrains.python.psi.resolve;

public enum PointInImport {
  NONE
}
