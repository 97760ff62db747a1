// Stand-in for the host's class: from [.]a.b import c [as d], ... | *.
package com.jetbrains.python.psi.impl;

import com.jetbrains.python.psi.PyElementVisitor;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;
import com.jetbrains.python.psi.stubs.PyFromImportStatementStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public class PyFromImportStatementImpl extends PyStatementImpl implements PyFromImportStatement {
  public PyFromImportStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * nodeType is ignored here; the host passes it on with the stub.
   */
  public PyFromImportStatementImpl(PyFromImportStatementStub stub, IStubElementType nodeType) {
    super(noStubs(stub));
  }

  @Override
  @Nullable
  public PyReferenceExpression getImportSource() {
    return findChildByClass(PyReferenceExpression.class);
  }

  @Override
  @Nullable
  public QualifiedName getImportSourceQName() {
    PyReferenceExpression source = getImportSource();
    return source == null ? null : source.asQualifiedName();
  }

  /** The number of dots before the source: 0 for an absolute import. */
  public int getRelativeLevel() {
    int level = 0;
    for (ASTNode child = getNode().getFirstChildNode(); child != null && child.getElementType() != PyTokenTypes.IMPORT_KEYWORD; child = child.getTreeNext()) {
      level += child.getElementType() == PyTokenTypes.DOT ? 1 : child.getElementType() == PyTokenTypes.ELLIPSIS ? 3 : 0;
    }
    return level;
  }

  /**
   * What the source names: a module or package from the roots, or, for a relative import, from the file's folder (one
   * folder up for each dot after the first); a package as its __init__.py.
   */
  @Nullable
  public PsiElement resolveImportSource() {
    QualifiedName source = getImportSourceQName();
    int level = getRelativeLevel();
    PsiElement element = level > 0 ? getContainingFile().getOriginalFile().getContainingDirectory()
                         : source == null ? null : new QualifiedNameResolverImpl(source).fromElement(this).firstResult();
    for (int i = 1; i < level && element instanceof PsiDirectory; i++) element = ((PsiDirectory)element).getParentDirectory();
    for (String component : level > 0 && source != null ? source.getComponents() : new ArrayList<String>()) {
      element = ResolveImportUtil.resolveChild(element, component, null, true, false);
    }
    return element instanceof PsiDirectory ? PyUtil.getPackageElement((PsiDirectory)element, this) : element;
  }

  @Override
  @NotNull
  public PyImportElement[] getImportElements() {
    return findChildrenByClass(PyImportElement.class);
  }

  @Override
  protected void acceptPyVisitor(PyElementVisitor visitor) {
    visitor.visitPyFromImportStatement(this);
  }
}
