/*
 * Supplies members for a module named Cython, one custom member per compiler directive name. Every
 * member points at the element named _empty_decorator in the queried file, so all directives share
 * that one target.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.types.PyModuleMembersProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CythonModuleMembersProvider extends PyModuleMembersProvider {
  // Cython compiler directive names exposed as members of the "Cython" module
  private final static String[] directiveNames = {
    "boundscheck",
    "nonecheck",
    "initializedcheck",
    "embedsignature",
    "locals",
    "auto_cpdef",
    "cdivision",
    "cdivision_warnings",
    "overflowcheck",
    "always_allow_keywords",
    "allow_none_for_extension_args",
    "wraparound",
    "ccomplex",
    "callspec",
    "final",
    "internal",
    "profile",
    "infer_types",
    "infer_types.verbose",
    "autotestdict",
    "language_level",
    "fast_getattr",
    "py2_import",
    "set_initial_path",
    "warn",
    "optimize",
    "remove_unreachable",
    "control_flow",
    "test_assert_path_exists",
    "test_fail_if_path_exists",
    "binding",
    "experimental_cpp_class_def",
    "generic",
    "generic_contiguous",
    "indirect",
    "indirect_contiguous",
    "strided",
    "contiguous"
  };

  @Override
  protected Collection<PyCustomMember> getMembersByQName(PyFile file, String name) {
    // Any other module name gets an empty list, never null.
    if ("Cython".equals(name)) {
      final PsiElement element = file.getElementNamed("_empty_decorator");
      // A new list is built on each call, holding all 38 names in array order; a dotted entry such
      // as infer_types.verbose is one member name.
      final List<PyCustomMember> result = new ArrayList<>();
      for (String s: directiveNames) {
        result.add(new PyCustomMember(s, element));
      }
      return result;
    }
    return Collections.emptyList();
  }
}
