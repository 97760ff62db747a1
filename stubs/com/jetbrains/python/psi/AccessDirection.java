// Stand-in for the host's enum: whether a name is read, written or deleted.
package com.jetbrains.python.psi;

public enum AccessDirection {
  READ
}
