// Stand-in for the host's interface: a docstring read by its format; the stand-in reads none.
package com.jetbrains.python.psi;

public interface StructuredDocString {
}
