// Stand-in for the host's interface: an element that may be a class member.
package com.jetbrains.python.psi;

public interface PyPossibleClassMember extends PyElement {
  PyClass getContainingClass();
}
