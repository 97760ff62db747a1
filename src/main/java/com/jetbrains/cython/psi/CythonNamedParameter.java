/*
 * A Cython function parameter whose name and type come from declaration children. The
 * CythonNameDecl child supplies the name node, which also sets the text offset. Type evaluation
 * tries three rules in order: the declared base type wrapped by the declarator, then the enclosing
 * CythonClass for the first parameter of one of its methods, then the inherited Python inference.
 * isSelf narrows the inherited check by excluding methods of C++ classes.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.cython.types.CythonClassType;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.impl.PyNamedParameterImpl;
import com.jetbrains.python.psi.stubs.PyNamedParameterStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named parameter declared as part of a function header, e.g. "x" in "def foo(x)" or "a" and "b" in "def foo(a, b)".
 */
public class CythonNamedParameter extends PyNamedParameterImpl implements CythonNamedElement {

  public CythonNamedParameter(ASTNode astNode) {
    super(astNode);
  }

  public CythonNamedParameter(PyNamedParameterStub stub) {
    super(stub, CythonElementTypes.NAMED_PARAMETER);
  }

  @Override
  protected ASTNode getNameIdentifierNode() {
    final CythonNameDecl nameDecl = getNameDecl();
    // The name node is null when the parameter has no declarator child.
    return nameDecl != null ? nameDecl.getNameNode() : null;
  }

  @Override
  public int getTextOffset() {
    final ASTNode node = getNameIdentifierNode();
    return node != null ? node.getStartOffset() : super.getTextOffset();
  }

  @Override
  public boolean isForwardDeclaration() {
    return false;
  }

  @Override
  @Nullable
  public CythonNameDecl getNameDecl() {
    return findChildByClass(CythonNameDecl.class);
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    final CythonBaseTypeDecl baseTypeDecl = getBaseTypeDecl();
    final CythonNameDecl nameDecl = getNameDecl();
    // An explicit declared type wins; if wrapping it gives null, evaluation falls through to the
    // later rules.
    if (baseTypeDecl != null && nameDecl != null) {
      final PyType type = nameDecl.wrapBaseType(context.getType(baseTypeDecl));
      if (type != null) return type;
    }
    final CythonFunction func = getEnclosingFunction();
    if (func != null) {
      final PyClass type = func.getContainingClass();
      final PyParameter[] params = func.getParameterList().getParameters();
      // This is an identity check, so only the first parameter itself gets the class type: "self"
      // in "def f(self, x)" does, and "x" does not.
      if (type instanceof CythonClass && params.length > 0 && params[0] == this) {
        return new CythonClassType((CythonClass)type, false);
      }
    }
    return super.getType(context, key);
  }

  @Nullable
  private CythonBaseTypeDecl getBaseTypeDecl() {
    return findChildByClass(CythonBaseTypeDecl.class);
  }

  @Nullable
  private CythonFunction getEnclosingFunction() {
    return PsiTreeUtil.getParentOfType(this, CythonFunction.class);
  }

  @Override
  public boolean isSelf() {
    // Starts from the inherited check. When that holds and the function's class is a CythonClass,
    // the answer is true only if it is not a C++ class. With no function or a non-Cython class,
    // the inherited true stands.
    if (super.isSelf()) {
      final PyFunction function = getStubOrPsiParentOfType(PyFunction.class);
      if (function != null) {
        final PyClass containingClass = function.getContainingClass();
        if (containingClass instanceof CythonClass) {
          return !((CythonClass)containingClass).isCppClass();
        }
      }
      return true;
    }
    return false;
  }
}
