/*
 * Function declaration node whose name and parameters sit in a child CythonNameDecl rather than
 * directly under the function. It collects the variables declared in its body and its named
 * parameters for scope lookup, and it reports a Cython function type. A function counts as
 * Cython-level when a cdef or cpdef keyword is a direct child. It can be built from a parse tree
 * or from a stub, and parameter lookup differs between the two.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.cython.parser.CythonTokenTypes;
import com.jetbrains.cython.psi.elementTypes.CythonElementTypes;
import com.jetbrains.cython.types.CythonFunctionType;
import com.jetbrains.python.PyElementTypes;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.impl.PyFunctionImpl;
import com.jetbrains.python.psi.impl.PyParameterListImpl;
import com.jetbrains.python.psi.stubs.PyFunctionStub;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonFunction extends PyFunctionImpl implements CythonNamedElement, CythonScopeOwner {

  @Nullable
  @Override
  public ASTNode getNameNode() {
    return CythonPsiUtil.getNameNode(this);
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    return CythonPsiUtil.setName(this, name);
  }

  public CythonFunction(ASTNode astNode) {
    super(astNode);
  }

  public CythonFunction(final PyFunctionStub stub) {
    super(stub, CythonElementTypes.FUNCTION_DECLARATION);
  }

  @NotNull
  @Override
  public PyParameterList getParameterList() {
    // With a stub, the inherited lookup supplies the parameter list.
    final PyFunctionStub stub = getStub();
    if (stub != null) {
      PyParameterList parameterList = super.getParameterList();
      if (parameterList != null) return parameterList;
    }
    else {
      // Without a stub, parameters come from the name declaration, which getNameDecl expects to
      // exist.
      PyParameterList parameterList = getNameDecl().getParameterList();
      if (parameterList == null) {
        // When the declaration has no parameter list, an empty placeholder list backed by a dummy
        // element is returned, so the NotNull contract holds.
        return new PyParameterListImpl(new DummyParameterList(PyElementTypes.PARAMETER_LIST, ""));
      }
      return parameterList;
    }
    // Reached only when a stub exists but the inherited lookup returned null.
    throw new IllegalStateException();
  }

  @NotNull
  public CythonNameDecl getNameDecl() {
    // Assumes the name declaration child is present; the assert fires only when assertions are
    // enabled.
    final CythonNameDecl decl = findChildByClass(CythonNameDecl.class);
    assert decl != null : "No name declaration in Cython function";
    return decl;
  }

  @Override
  public boolean isForwardDeclaration() {
    final PyStatementList statementList = getStatementList();
    // A missing statement list and an empty one both count as a forward declaration.
    return statementList == null || statementList.getStatements().length == 0;
  }

  @Override
  public List<? extends CythonNamedElement> getCythonNamedElements() {
    final List<CythonNamedElement> result = new ArrayList<>();
    PyStatementList statementList = getStatementList();
    if (statementList != null) {
      // Visits the body with the recursive visitor and adds every variable it reports.
      statementList.accept(new CythonRecursiveElementVisitor() {
        @Override
        public void visitCythonVariable(final CythonVariable variable) {
          result.add(variable);
        }
      });
    }
    // Body variables come first, then parameters; only CythonNamedParameter instances are added,
    // and other parameter kinds are left out.
    for (PyParameter parameter : getParameterList().getParameters()) {
      if (parameter instanceof CythonNamedParameter) {
        result.add((CythonNamedParameter)parameter);
      }
    }
    return result;
  }

  @Nullable
  @Override
  public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
    // Creates a new CythonFunctionType on every call, whatever the context and key.
    return new CythonFunctionType(this);
  }

  public boolean isCythonLevel() {
    // True when a cdef or cpdef keyword is a direct child; a plain def function has neither, so it
    // returns false.
    return findChildByType(cdefKeywords) != null;
  }

  private static final TokenSet cdefKeywords = TokenSet.create(CythonTokenTypes.CDEF_KEYWORD, CythonTokenTypes.CPDEF_KEYWORD);

  /**
   * Minimal lazily parsed element with empty text, used only as the AST node of the placeholder
   * parameter list.
   */
  private static class DummyParameterList extends LazyParseableElement {
    public DummyParameterList(@NotNull IElementType type, CharSequence buffer) {
      super(type, buffer);
    }
  }
}
