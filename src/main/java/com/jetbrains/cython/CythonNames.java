package com.jetbrains.cython;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Word sets of the Cython grammar (after the Cython compiler's own parser) and names Cython knows without a
 * declaration.
 */
public class CythonNames {
  /** The C type names. */
  public static final Set<String> BASE_C_TYPES = ImmutableSet.of("void", "char", "int", "float", "double");
  /** Single-word types Cython adds; no modifier goes with them. */
  public static final Set<String> BASE_CYTHON_TYPES =
    ImmutableSet.of("bint", "Py_ssize_t", "Py_UNICODE", "Py_UCS4", "Py_hash_t", "ssize_t", "size_t", "ptrdiff_t");
  public static final Set<String> BASE_TYPE_MODIFIERS = ImmutableSet.of("short", "long", "signed", "unsigned");
  public static final Set<String> CALLING_CONVENTIONS = ImmutableSet.of("__stdcall", "__cdecl", "__fastcall");
  public static final Set<String> VISIBILITY_MODIFIERS = ImmutableSet.of("public", "readonly", "extern");
  /** Words with a meaning in declarations that stay names elsewhere; highlighted only. */
  public static final Set<String> NON_RESERVED_KEYWORDS =
    ImmutableSet.of("api", "inline", "nogil", "gil", "const", "struct", "union", "enum", "packed", "cppclass", "fused", "namespace", "property");
  /** Names that are never reported unresolved. */
  public static final Set<String> BUILTINS = ImmutableSet.of("NULL", "sizeof", "typeof", "address");
  /** The file that makes a directory a package of definition files. */
  public static final String DEFINITION_PACKAGE_INIT = "__init__.pxd";

  private CythonNames() {
  }
}
