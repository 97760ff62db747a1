/*
 * Resolves names inside Cython cimport statements to at most one target, rated high. When the
 * referenced expression sits inside a CythonCImportElement, the visible name is looked up through
 * that import element. Otherwise a reference expression's dotted name is split into a containing
 * path and a last component, and both go to CythonResolveUtil with the lookup limited to
 * definition files. An empty result list means nothing resolved.
 */
package com.jetbrains.cython.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.cython.CythonResolveUtil;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonImportReference extends PyReferenceImpl {
  public CythonImportReference(PyQualifiedExpression element, PyResolveContext context) {
    super(element, context);
  }

  @NotNull
  @Override
  protected List<RatedResolveResult> resolveInner() {
    final ResolveResultList result = new ResolveResultList();
    // The import-element branch comes first, so a reference nested in a cimport element never
    // reaches the module lookup.
    final CythonCImportElement importElement = PsiTreeUtil.getParentOfType(myElement, CythonCImportElement.class);
    PsiElement resolved = null;
    if (importElement != null) {
      // resolve as an import element
      final String name = importElement.getVisibleName();
      // A null visible name skips the lookup and leaves the result empty.
      resolved = name == null ? null : importElement.getElementNamed(name);
    }
    else if (myElement instanceof PyReferenceExpression) {
      // resolve as a reference
      resolved = findImportedModule((PyReferenceExpression)myElement);
    }
    if (resolved != null) {
      result.poke(resolved, RatedResolveResult.RATE_HIGH);
    }
    return result;
  }

  @Nullable
  private static PsiElement findImportedModule(@NotNull PyReferenceExpression element) {
    QualifiedName qname = element.asQualifiedName();
    if (qname != null) {
      QualifiedName containing = qname.removeLastComponent();
      QualifiedName qName = QualifiedName.fromComponents(qname.getLastComponent());
      // For "a.b.c" the container is "a.b" and the name is "c". For a single name such as "foo",
      // removing the last component leaves an empty path, which is passed as null.
      containing = containing.getComponentCount() > 0 ? containing : null;
      return CythonResolveUtil.getImportedElement(containing, qName, element,
                                                  EnumSet.of(CythonResolveUtil.CythonFileType.DEFINITION), true);
    }
    return null;
  }
}
