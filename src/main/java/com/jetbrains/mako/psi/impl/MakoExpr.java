/*
 * Provides a Python reference expression inside Mako templates whose getReference picks the kind
 * of reference from the surrounding syntax. It tries, in order, a module reference, a qualified
 * reference, a Python import reference and a plain Mako expression reference.
 */
package com.jetbrains.mako.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.ref.MakoExprReference;
import com.jetbrains.mako.ref.MakoModuleReference;
import com.jetbrains.mako.ref.MakoQualifiedReference;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.impl.references.PyImportReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;

public class MakoExpr extends PyReferenceExpressionImpl {
  public MakoExpr(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "MakoExpr:" + getNode().getElementType().toString();
  }

  @Override
  @NotNull
  public PsiPolyVariantReference getReference(PyResolveContext context) {
    // The order of checks matters. Inside an attribute named "module" the module reference applies
    // even to a qualified name. Otherwise a qualified expression wins over the import context.
    final MakoTagAttribute tagAttribute = PsiTreeUtil.getParentOfType(this, MakoTagAttribute.class);
    if (tagAttribute != null && "module".equals(tagAttribute.getName())) {
      return new MakoModuleReference(this, context);
    }
    else if (isQualified()) {
      return new MakoQualifiedReference(this, context);  // Qualified<caret>.expression
    }
    else {
      // Finds the nearest ancestor that is an import element or a from-import statement. When one
      // exists, Python's import reference resolves the name against it.
      final PsiElement importElement = 
        PsiTreeUtil.getParentOfType(this, PyImportElement.class, PyFromImportStatement.class);
      if (importElement != null) {
        return PyImportReference.forElement(this, importElement, context);
      }
      return new MakoExprReference(this, context);
    }
  }
}
