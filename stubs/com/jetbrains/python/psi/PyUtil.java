// Stand-in for the host's class: Python PSI helpers.
package com.jetbrains.python.psi;

import java.util.Map;
import java.util.LinkedHashMap;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.QualifiedNameFinder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PyUtil {
  /** The element's name as it is written in code, for text search. */
  public static String computeElementNameForStringSearch(@NotNull PsiElement element) {
    return element instanceof PyElement ? ((PyElement)element).getName() : null;
  }

  /** The roots of the element's module; the stand-in's modules have their content roots as source roots. */
  @NotNull
  public static List<VirtualFile> getSourceRoots(@NotNull PsiElement foothold) {
    Module module = ModuleUtil.findModuleForPsiElement(foothold);
    return module == null ? Collections.<VirtualFile>emptyList() : Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots());
  }

  /** A package's __init__.py, else the directory itself. */
  @Nullable
  public static PsiElement getPackageElement(@NotNull PsiDirectory directory, @Nullable PsiElement anchor) {
    PsiFile init = directory.findFile("__init__.py");
    return init != null ? init : directory;
  }

  /** Whether the name is a special one, __name__. */
  public static boolean isSpecialName(@NotNull String name) {
    return name.length() > 4 && name.startsWith("__") && name.endsWith("__");
  }

  @NotNull
  public static LanguageLevel getLanguageLevelForVirtualFile(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    return LanguageLevel.getDefault();
  }

  /** module.Name for a class or function at the top of a module, Class.name for one in such a class; null for others. */
  @Nullable
  public static String getQualifiedName(@NotNull PyElement element) {
    String name = element.getName();
    PsiElement parent = element.getParent();
    if (name == null) return null;
    if (parent instanceof PyFile) {
      QualifiedName module = QualifiedNameFinder.findShortestImportableQName((PyFile)parent);
      return module == null ? name : module + "." + name;
    }
    if (parent instanceof PyStatementList && parent.getParent() instanceof PyClass) {
      String owner = ((PyClass)parent.getParent()).getQualifiedName();
      return owner == null ? null : owner + "." + name;
    }
    return null;
  }

  /** The element an imported name stands for: import elements are followed to what they import. */
  @Nullable
  public static PsiElement followImports(@Nullable PsiElement element) {
    for (int i = 0; i < 20 && element instanceof PyImportElement; i++) {
      element = ((PyImportElement)element).getElementNamed(((PyImportElement)element).getVisibleName());
    }
    return element;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public static <T> T as(@Nullable Object o, @NotNull Class<T> aClass) {
    return aClass.isInstance(o) ? (T)o : null;
  }

  /** The string value of the call's keyword argument, or null. */
  @Nullable
  public static String getKeywordArgumentString(@NotNull PyCallExpression call, @NotNull String keyword) {
    PyExpression value = call.getKeywordArgument(keyword);
    return value instanceof PyStringLiteralExpression ? ((PyStringLiteralExpression)value).getStringValue() : null;
  }

  /** The elements of nested parentheses and tuples, in order. */
  @NotNull
  public static List<PyExpression> flattenedParensAndTuples(PyExpression... expressions) {
    List<PyExpression> result = new ArrayList<PyExpression>();
    for (PyExpression expression : expressions) {
      expression = PyPsiUtils.flattenParens(expression);
      if (expression instanceof PyTupleExpression) result.addAll(flattenedParensAndTuples(((PyTupleExpression)expression).getElements()));
      else if (expression != null) result.add(expression);
    }
    return result;
  }

  /** The package's __init__.py, or null when the directory is none. */
  @Nullable
  public static PsiElement turnDirIntoInit(@Nullable PsiElement element) {
    return element instanceof PsiDirectory ? ((PsiDirectory)element).findFile("__init__.py") : element;
  }

  public static boolean isPackage(@NotNull PsiDirectory directory, @Nullable PsiElement anchor) {
    return directory.findFile("__init__.py") != null;
  }

  /** Whether the element is the named top-level name of a module in the package. */
  public static boolean isSymbolInPackage(@NotNull PsiElement element, @NotNull String packageName, @NotNull String name) {
    String qualifiedName = element instanceof PyClass ? ((PyClass)element).getQualifiedName()
                           : element instanceof PyFunction ? ((PyFunction)element).getQualifiedName() : null;
    return qualifiedName != null && qualifiedName.startsWith(packageName + ".") && qualifiedName.endsWith("." + name);
  }

  /** The file or folder at the relative path under one of the module's content roots. */
  @Nullable
  public static com.intellij.openapi.vfs.VirtualFile findInRoots(@NotNull com.intellij.openapi.module.Module module, @NotNull String path) {
    for (com.intellij.openapi.vfs.VirtualFile root : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots()) {
      com.intellij.openapi.vfs.VirtualFile file = root.findFileByRelativePath(path);
      if (file != null) return file;
    }
    return null;
  }


  /** Whether the element is directly in its file, not in a class or function. */
  public static boolean isTopLevel(@NotNull PsiElement element) {
    return element.getParent() instanceof PsiFile;
  }

  /** The dict literal's entries with string keys. */
  @NotNull
  public static Map<String, PyExpression> dictValue(@NotNull PyDictLiteralExpression dict) {
    Map<String, PyExpression> result = new LinkedHashMap<String, PyExpression>();
    for (PyKeyValueExpression entry : dict.getElements()) {
      if (entry.getKey() instanceof PyStringLiteralExpression) {
        result.put(((PyStringLiteralExpression)entry.getKey()).getStringValue(), entry.getValue());
      }
    }
    return result;
  }
}
