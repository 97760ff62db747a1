// Stand-in for the host's class: a Python file; its names are its top-level classes, functions, assignments and imports.
package com.jetbrains.python.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.PythonDialectsTokenSetProvider;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.documentation.docstrings.DocStringUtil;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportStatementBase;
import com.jetbrains.python.psi.PyStatement;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.StructuredDocString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PyFileImpl extends PsiFileBase implements PyFile {
  public PyFileImpl(@NotNull FileViewProvider viewProvider) {
    this(viewProvider, PythonLanguage.getInstance());
  }

  public PyFileImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider, language);
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return getViewProvider().getVirtualFile().getFileType();
  }

  @Override
  @Nullable
  public PsiDirectory getContainingDirectory() {
    VirtualFile parent = getVirtualFile().getParent();
    return parent == null ? null : getManager().findDirectory(parent);
  }

  /** The stand-in builds no stubs. */
  @Nullable
  public StubElement getStub() {
    // Always null, whereas the host returns the file's stub when it was loaded from the index.
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PyElementVisitor) ((PyElementVisitor)visitor).visitPyFile(this);
    else super.accept(visitor);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  protected <T extends PsiElement> T[] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> children = PsiTreeUtil.getChildrenOfTypeAsList(this, aClass);
    return children.toArray((T[])Array.newInstance(aClass, children.size()));
  }

  @Override
  @NotNull
  public List<PyStatement> getStatements() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, PyStatement.class);
  }

  @Override
  @NotNull
  public List<PyClass> getTopLevelClasses() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, PyClass.class);
  }

  @Override
  @NotNull
  public List<PyFunction> getTopLevelFunctions() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, PyFunction.class);
  }

  @Override
  @NotNull
  public List<PyTargetExpression> getTopLevelAttributes() {
    List<PyTargetExpression> result = new ArrayList<PyTargetExpression>();
    for (PyAssignmentStatement assignment : PsiTreeUtil.getChildrenOfTypeAsList(this, PyAssignmentStatement.class)) {
      for (PyExpression target : assignment.getTargets()) {
        if (target instanceof PyTargetExpression) result.add((PyTargetExpression)target);
      }
    }
    return result;
  }

  @Override
  @Nullable
  public PyClass findTopLevelClass(@NotNull String name) {
    return named(getTopLevelClasses(), name);
  }

  @Override
  @Nullable
  public PyFunction findTopLevelFunction(@NotNull String name) {
    return named(getTopLevelFunctions(), name);
  }

  /**
   * The top-level classes, functions and dialect definitions, then the names of the top-level assignments, imports
   * and other name definers.
   */
  @Override
  @NotNull
  public Iterable<PyElement> iterateNames() {
    List<PyElement> result = new ArrayList<PyElement>();
    // Only direct children of the file are read, so a class, function or assignment nested in a
    // top-level if or try block is not listed, unlike the host, which also collects such
    // definitions.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PyClass || child instanceof PyFunction || child instanceof PsiNamedElement
          && PythonDialectsTokenSetProvider.INSTANCE.getNameDefinerTokens().contains(child.getNode().getElementType())) {
        result.add((PyElement)child);
      }
      if (child instanceof PyAssignmentStatement) {
        for (PyExpression target : ((PyAssignmentStatement)child).getTargets()) {
          if (target instanceof PyTargetExpression) result.add(target);
        }
      }
      else if (child instanceof NameDefiner) {
        for (PyElement element : ((NameDefiner)child).iterateNames()) result.add(element);
      }
      else if (child instanceof PyImportStatementBase) {
        for (NameDefiner definer : PsiTreeUtil.getChildrenOfTypeAsList(child, NameDefiner.class)) {
          for (PyElement element : definer.iterateNames()) result.add(element);
        }
      }
    }
    return result;
  }

  @Override
  @Nullable
  public PsiElement getElementNamed(String name) {
    return named(iterateNames(), name);
  }

  @Override
  public boolean mustResolveOutside() {
    return false;
  }

  @Override
  @Nullable
  public String getDocStringValue() {
    return DocStringUtil.getDocStringValue(this);
  }

  @Override
  @Nullable
  public StructuredDocString getStructuredDocString() {
    return DocStringUtil.getStructuredDocString(this);
  }

  @Override
  @Nullable
  public PyStringLiteralExpression getDocStringExpression() {
    return DocStringUtil.findDocStringExpression(this);
  }

  @Nullable
  private static <T extends PyElement> T named(Iterable<T> elements, String name) {
    for (T element : elements) {
      if (name != null && name.equals(element.getName())) return element;
    }
    return null;
  }
}
