// Stand-in for the host's class: an extension that adds members to modules by their dotted name.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import com.jetbrains.python.psi.resolve.PointInImport;

import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyFile;

import java.util.Collection;

public abstract class PyModuleMembersProvider {
  protected abstract Collection<PyCustomMember> getMembersByQName(PyFile module, String qName);

  /** The members added to the module, found by its importable dotted name. */
  public Collection<PyCustomMember> getMembers(PyFile module, PointInImport point) {
    String name = QualifiedNameFinder.findShortestImportableName(module, module.getVirtualFile());
    return name == null ? java.util.Collections.<PyCustomMember>emptyList() : getMembersByQName(module, name);
  }
}
