// Stand-in for the host's class: an extension that adds members to modules by their dotted name.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyFile;

import java.util.Collection;

public abstract class PyModuleMembersProvider {
  protected abstract Collection<PyCustomMember> getMembersByQName(PyFile module, String qName);
}
