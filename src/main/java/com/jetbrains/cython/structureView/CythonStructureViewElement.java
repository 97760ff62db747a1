/*
 * Widens the Python structure view so Cython declarations appear as nodes: the inherited tree
 * building asks isChild which elements to show and createChild how to wrap them.
 */
package com.jetbrains.cython.structureView;

import com.intellij.psi.PsiElement;
import com.jetbrains.cython.psi.CythonEnum;
import com.jetbrains.cython.psi.CythonFusedType;
import com.jetbrains.cython.psi.CythonStructOrUnion;
import com.jetbrains.cython.psi.CythonTypedefStatement;
import com.jetbrains.cython.psi.CythonVariable;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.structureView.PyStructureViewElement;

import org.jetbrains.annotations.NotNull;

/**
 * A structure view node that, besides classes and functions, shows structs, typedefs, enums, fused types and cdef
 * variables.
 */
public class CythonStructureViewElement extends PyStructureViewElement {
  public CythonStructureViewElement(@NotNull PyElement element) {
    super(element);
  }

  @Override
  protected boolean isChild(@NotNull PsiElement element) {
    // Keeps every element the Python view accepts and adds the five Cython kinds; anything else is
    // still left out of the tree.
    return super.isChild(element) || element instanceof CythonStructOrUnion || element instanceof CythonTypedefStatement ||
           element instanceof CythonEnum || element instanceof CythonFusedType || element instanceof CythonVariable;
  }

  @Override
  protected PyStructureViewElement createChild(@NotNull PyElement element) {
    // Wraps children in this subclass so nested levels apply the same widened test, not the plain
    // Python one.
    return new CythonStructureViewElement(element);
  }
}
