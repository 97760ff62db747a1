/*
 * Static helpers for Django support that read Python PSI trees and map dotted module names to SDK
 * library files. Subscription helpers split an expression such as request['id'] into its operand
 * (first child) and string key (second child). Dictionary literals become completion items, and an
 * assignment yields a target/value pair. Name lookup for string search runs inside a read action
 * so PSI can be read from any thread.
 */
package com.jetbrains.django.util;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PySubscriptionExpression;
import com.jetbrains.python.psi.PyUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonUtil {
  /**
   * Returns null when the call or its callee is missing; otherwise it returns the callee's own
   * name, which can itself be null.
   */
  @Nullable
  public static String getCallName(PyCallExpression expression){
    if (expression != null) {
      PyExpression callee = expression.getCallee();
      if (callee != null) {
        return callee.getName();
      }
      else return null;
    }
    else return null;
  }

  /**
   * Scans the SDK's CLASSES roots in order and returns the first root-relative match, so an
   * earlier root shadows a later one with the same path; with no SDK nothing is searched.
   */
  @Nullable
  public static VirtualFile findLibraryFile(String s, Sdk sdk) {
    if (sdk == null) return null;
    VirtualFile[] virtualFiles = sdk.getRootProvider().getFiles(OrderRootType.CLASSES);
    for (VirtualFile root : virtualFiles) {
      VirtualFile fileByRelativePath = root.findFileByRelativePath(s);
      if (fileByRelativePath != null) return fileByRelativePath;
    }
    return null;
  }

  /**
   * Turns a dotted module name into a relative path for findLibraryFile, e.g. "django.conf"
   * becomes "django/conf.py".
   */
  @Nullable
  public static String toFilePath(String pkg) {
    if (pkg != null) return pkg.replace(".", "/") + ".py";
    return null;
  }

  /**
   * Same mapping without the suffix, for packages, e.g. "django.conf" becomes "django/conf".
   */
  @Nullable
  public static String toFolderPath(String pkg) {
    if (pkg != null) return pkg.replace(".", "/");
    return null;
  }

  /**
   * Compares the whole source text exactly, so `x` matches "x" but `self.x` or `x[0]` does not.
   */
  public static boolean isVariable(PyExpression expression, String name) {
    return expression.getText().equals(name);
  }

  /**
   * Checks the subscripted operand (first child), e.g. `request['a']` matches "request".
   */
  public static boolean isKeyAccess(PyExpression expression, String name) {
    if (expression instanceof PySubscriptionExpression) {
      PyExpression key = null;
      if (expression.getChildren().length > 0 && expression.getChildren()[0] instanceof PyExpression) {
        key = (PyExpression)expression.getChildren()[0];
      }
      return isVariable(key, name);
    }
    else return false;
  }

  /**
   * The key is taken from the second child and only when it is a string literal, e.g.
   * `request['a']` yields the 'a' literal while `request[i]` yields null.
   */
  @Nullable
  public static PyStringLiteralExpression getKey(PyExpression expression) {
    if (expression instanceof PySubscriptionExpression) {
      if (expression.getChildren().length < 2) return null;
      else if (expression.getChildren()[1] instanceof PyStringLiteralExpression) {
        return (PyStringLiteralExpression)expression.getChildren()[1];
      }
      else return null;
    }
    else return null;
  }

  /**
   * Builds one variable-icon completion item per string-literal key, using the unquoted string
   * value as lookup text; keys of any other kind are skipped.
   */
  @NotNull
  public static Set<LookupElement> getKeys(PyDictLiteralExpression dict) {
    PyKeyValueExpression[] keyValueExpressions = dict.getElements();
    Set<LookupElement> lookupElements = Sets.newHashSet();
    for (PyKeyValueExpression keyValueExpression : keyValueExpressions) {
      final PyExpression keyExpr = keyValueExpression.getKey();
      if (keyExpr instanceof PyStringLiteralExpression) {
        lookupElements.add(LookupElementBuilder.create(keyExpr, ((PyStringLiteralExpression)keyExpr).getStringValue()).withIcon(
            AllIcons.Nodes.Variable));
      }
    }
    return lookupElements;
  }

  /**
   * The first two children are taken as target and value, so `a = b` gives the single pair (a, b);
   * fewer children or non-expression children give an empty list.
   */
  public static List<Pair<PyExpression, PyExpression>> getTargetsToValuesMapping(PyAssignmentStatement statement) {
    // simple implementation, only for one-to-one without linearization
    if (statement.getChildren().length < 2) return Collections.emptyList();
    else if (!(statement.getChildren()[0] instanceof PyExpression)) return Collections.emptyList();
    else if (!(statement.getChildren()[1] instanceof PyExpression)) return Collections.emptyList();
    else {
      return Collections.singletonList(
          Pair.create((PyExpression)statement.getChildren()[0], (PyExpression)statement.getChildren()[1])
      );
    }
  }

  /**
   * Template files are searched by their file name; every other element uses the Python plugin's
   * own naming.
   */
  public static String computeElementNameForStringSearch(@NotNull final PsiElement element) {
    return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
      @Override
      public String compute() {
        if (element instanceof DjangoTemplateFileImpl) {
          return ((DjangoTemplateFileImpl)element).getName();
        }
        return PyUtil.computeElementNameForStringSearch(element);
      }
    });
  }
}
