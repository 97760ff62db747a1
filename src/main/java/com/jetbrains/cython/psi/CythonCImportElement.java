/*
 * Import element of a cimport statement that resolves a name it makes visible through
 * CythonResolveUtil, searching only definition files. It can be built from a parse tree node or
 * from a stub.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.cython.CythonResolveUtil;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.impl.PyImportElementImpl;
import com.jetbrains.python.psi.stubs.PyImportElementStub;

import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

public class CythonCImportElement extends PyImportElementImpl {

  public CythonCImportElement(ASTNode astNode) {
    super(astNode);
  }

  public CythonCImportElement(PyImportElementStub stub) {
    super(stub, CythonElementTypes.CIMPORT_ELEMENT);
  }

  @Nullable
  @Override
  public PsiElement getElementNamed(String name) {
    // Only the name under which this element is visible can match; any other name returns null
    // without any lookup.
    if (name.equals(getVisibleName())) {
      final PyStatement statement = getContainingImportStatement();
      // For a from-import the source module's qualified name is passed along, and for a plain
      // import it stays null.
      final QualifiedName importSourceQName = statement instanceof PyFromImportStatement ?
                                              ((PyFromImportStatement)statement).getImportSourceQName() : null;
      final QualifiedName qName = getImportedQName();
      if (qName != null) {
        // Lookup is limited to DEFINITION files, and the trailing true flag goes to the resolver
        // unchanged; a null imported name skips resolution and returns null.
        return CythonResolveUtil.getImportedElement(importSourceQName, qName, this,
                                                    EnumSet.of(CythonResolveUtil.CythonFileType.DEFINITION), true);
      }
    }
    return null;
  }
}
