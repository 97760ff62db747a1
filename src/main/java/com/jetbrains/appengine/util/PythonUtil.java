/*
 * Helpers over Python PSI for App Engine support: they find the class a call constructs or whose
 * method it calls through a class name, build the dotted module path of an element's file, and
 * collect key names from dict literals and keyword names from call arguments. Each method is
 * static and stateless, and returns null when the element does not resolve or is not in a Python
 * file. getKeyNames builds on the inherited getKeys.
 */
package com.jetbrains.appengine.util;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyReferenceExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonUtil extends com.jetbrains.django.util.PythonUtil {

  @Nullable
  public static PyClass getConstructorClass(PyCallExpression expr) {
    final PyExpression callee = expr.getCallee();
    if (callee != null) {
      final PsiReference reference = callee.getReference();
      if (reference instanceof PsiPolyVariantReference) {
        // Only the first resolve result is used, so an ambiguous callee resolves to whichever
        // target comes first.
        final ResolveResult[] results = ((PsiPolyVariantReference)reference).multiResolve(false);
        if (results.length > 0) {
          final PsiElement element = results[0].getElement();
          if (element instanceof PyClass) return (PyClass)element;
          // A callee that resolves to __init__ is a constructor reference, so the class that owns
          // it is the answer.
          if (element instanceof PyFunction && "__init__".equals(((PyFunction)element).getName())) {
            return ((PyFunction)element).getContainingClass();
          }
        }
      }
    }
    return null;
  }

  @Nullable
  public static String getPythonModule(PyElement e) {
    final PsiFile f = e.getContainingFile();
    if (!(f instanceof PyFile)) {
      return null;
    }
    // Names are collected innermost first and reversed at the end, so pkg/sub/mod.py gives
    // "pkg.sub.mod" when pkg and sub both hold __init__.py.
    final List<String> pathItems = new ArrayList<String>();
    final String fileName = f.getName();
    if (fileName.endsWith(".py")) {
      final String baseName = fileName.substring(0, fileName.length() - ".py".length());
      // A package's own __init__.py stands for the package, so pkg/sub/__init__.py gives
      // "pkg.sub".
      if (!"__init__".equals(baseName)) {
        pathItems.add(baseName);
      }
      PsiDirectory directory = f.getContainingDirectory();
      // The walk stops at the first directory without __init__.py, which is taken as the source
      // root and left out of the name.
      while (directory != null && isPackageDirectory(directory)) {
        pathItems.add(directory.getName());
        directory = directory.getParentDirectory();
      }
      Collections.reverse(pathItems);
      return StringUtil.join(pathItems, ".");
    }
    // A Python file whose name does not end in ".py" gets no module name.
    return null;
  }

  private static boolean isPackageDirectory(PsiDirectory dir) {
    return dir != null && dir.findFile("__init__.py") != null;
  }

  public static Set<String> getKeyNames(PyDictLiteralExpression expression) {
    Set<String> answer = new HashSet<String>();
    Set<LookupElement> set = getKeys(expression);
    if (set != null) {
      for (LookupElement lookupElement : set) {
        answer.add(lookupElement.getLookupString());
      }
    }
    return answer;
  }

  /**
   * Arguments before start are skipped and positional arguments are ignored. A keyword repeated in
   * the call is kept once.
   */
  public static Set<String> getArgumentNames(PyExpression[] arguments, final int start) {
    final Set<String> answer = new HashSet<String>();
    for (int i = start; i < arguments.length; i++) {
      PyExpression argument = arguments[i];
      if (argument instanceof PyKeywordArgument) {
        answer.add(((PyKeywordArgument)argument).getKeyword());
      }
    }
    return answer;
  }

  /**
   * Handles calls such as Foo.bar(x): the qualifier Foo must resolve to a class, and that class is
   * returned. An unqualified call, or a qualifier that is not a plain reference, gives null.
   */
  @Nullable
  public static PyClass getStaticMethodClass(@NotNull PyCallExpression call) {
    final PyExpression callee = call.getCallee();
    if (callee instanceof PyReferenceExpression) {
      final PyExpression qualifier = ((PyReferenceExpression)callee).getQualifier();
      if (qualifier instanceof PyReferenceExpression) {
        final PsiElement cls = ((PyReferenceExpression)qualifier).getReference().resolve();
        if (cls instanceof PyClass) {
          return (PyClass)cls;
        }
      }
    }
    return null;
  }
}
