/*
 * Resolves the dotted names Django uses for applications and finds an application's name through
 * its AppConfig subclass. getAppReferences and getApplicationNameByConfigClassName both start from
 * the same DjangoModelApi version check. When the check passes, references point to classes and
 * the name is looked up. When it fails, references point to packages and no name is looked up. A
 * module without a DjangoModelApi gets no references and no name. The package-private helpers let
 * the reference provider spot default_app_config assignments and AppConfig name attributes.
 */
package com.jetbrains.django.model.applications;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.ref.DjangoItemReferenceSet;
import com.jetbrains.python.psi.PsiQuery;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyEvaluator;
import com.jetbrains.python.psi.resolve.QualifiedNameResolver;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DjangoAppConfigClassUtil {
  private static final String defaultAppConfigAttribute = "default_app_config";
  /**
   * Threshold passed to DjangoModelApi.isDjangoVersionAtLeast; one value governs both the
   * class-or-package choice and whether name lookup is attempted.
   */
  private static final int djangoMinVersion = 7;
  private static final String nameAttribute = "name";
  private static final String appConfigClassName = "AppConfig";

  private DjangoAppConfigClassUtil() {

  }

  /**
   * Returns an empty array when the element has no module or the module yields no DjangoModelApi,
   * so callers never receive null.
   */
  public static PsiReference[] getAppReferences(@NotNull PsiElement element) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    // Three states: null means no DjangoModelApi could be created, which is treated differently
    // from a failed version check.
    final Boolean supportConfigClass = supportApplicationConfig(module);
    if (supportConfigClass == null) {
      return PsiReference.EMPTY_ARRAY;
    }
    if (supportConfigClass) {
      return DjangoItemReferenceSet.createClassesReferenceSet(element).getAllReferences();
    }
    else {
      return createPackageReferences(element);
    }
  }

  @NotNull
  static PsiReference[] createPackageReferences(@NotNull final PsiElement element) {
    final DjangoItemReferenceSet referenceSet = DjangoItemReferenceSet.createPackagesReferenceSet(element);

    return referenceSet.getAllReferences();
  }

  /**
   * Returns a Boolean rather than a boolean so callers can tell an absent model API (null) from a
   * failed version check (false).
   */
  @Nullable
  private static Boolean supportApplicationConfig(@NotNull final Module module) {
    final DjangoModelApi djangoModelApi = DjangoModelApi.create(module);
    if (djangoModelApi == null) {
      return null;
    }
    return djangoModelApi.isDjangoVersionAtLeast(djangoMinVersion);
  }

  @Nullable
  public static String getApplicationNameByConfigClassName(@NotNull final Module djangoModule,
                                                           @NotNull final String nameFromInstalledApps) {
    final QualifiedName qNameFromInstalledApps = QualifiedName.fromDottedString(nameFromInstalledApps);

    final Boolean supportConfigClass = supportApplicationConfig(djangoModule);
    // Both null and false end the lookup, so older or non-Django modules always give null here.
    if (supportConfigClass == null || !supportConfigClass) {
      return null;
    }

    final PyClass appConfig = getAppConfigClassFromQName(djangoModule, qNameFromInstalledApps);
    if (appConfig == null) return null;

    if (!isConfigClass(appConfig)) return null;

    // Passing true lets the name attribute be inherited from an ancestor config class.
    final PyTargetExpression appNameExpression = appConfig.findClassAttribute(nameAttribute, true, null);
    if (appNameExpression == null) return null;
    // Yields null unless the assigned value evaluates to a string constant.
    return PyEvaluator.evaluate(appNameExpression.findAssignedValue(), String.class);
  }

  /**
   * Tries the dotted name as a class first, then as a module or package whose default_app_config
   * string names the class. For example, "shop" resolves to the directory shop, its __init__.py
   * holds default_app_config = "shop.apps.ShopConfig", and that name is resolved as the class.
   */
  @Nullable
  private static PyClass getAppConfigClassFromQName(@NotNull final Module djangoModule, @NotNull final QualifiedName qNameFromInstalledApps) {
    QualifiedNameResolver qualifiedNameResolver = new QualifiedNameResolverImpl(qNameFromInstalledApps);
    final PyClass appConfig = qualifiedNameResolver.fromModule(djangoModule).resolveTopLevelMember(PyClass.class);
    if (appConfig != null) {
      return appConfig;
    }
    // Reached only when the name is not itself a top-level class; the first resolve result may be
    // a file or a package directory.
    final PsiElement firstResult = qualifiedNameResolver.firstResult();
    PyFile pyInitFile = null;
    if (firstResult instanceof PyFile) {
      pyInitFile = (PyFile)firstResult;
    }
    else if (firstResult instanceof PsiDirectory) {
      // A package is read through its __init__.py; a directory without one ends the lookup with
      // null.
      pyInitFile = PyUtil.as(((PsiDirectory)firstResult).findFile("__init__.py"), PyFile.class);
    }
    if (pyInitFile == null) return null;

    final PyTargetExpression appConfigAttribute = pyInitFile.findTopLevelAttribute(defaultAppConfigAttribute);
    if (appConfigAttribute == null) return null;

    final String appConfigName = PyEvaluator.evaluate(appConfigAttribute.findAssignedValue(), String.class);
    if (appConfigName == null) return null;
    // Only one level of indirection is followed: if this second name is not a class, the result is
    // null.
    qualifiedNameResolver = new QualifiedNameResolverImpl(QualifiedName.fromDottedString(appConfigName));
    return qualifiedNameResolver.fromModule(djangoModule).resolveTopLevelMember(PyClass.class);
  }

  private static boolean isConfigClass(@NotNull final PyClass config) {
    // Any ancestor counts, so indirect subclasses of django's AppConfig qualify; the class itself
    // is not checked.
    for (PyClass ancestor : config.getAncestorClasses(null)) {
      if (PyUtil.isSymbolInPackage(ancestor, "django", appConfigClassName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the target is named default_app_config and has an enclosing assignment statement
   * that itself lies inside a Python file.
   */
  static boolean isDjangoAppConfig(@NotNull final PyTargetExpression attribute) {
    return defaultAppConfigAttribute.equals(attribute.getName()) && !new PsiQuery(attribute).parents(PyAssignmentStatement.class).parents(PyFile.class).isEmpty();
  }

  static boolean isNameAttribute(@NotNull final PyTargetExpression attribute) {
    // Targets outside any class are rejected before the ancestor walk runs.
    final PyClass attributeOwner = attribute.getContainingClass();
    return (nameAttribute.equals(attribute.getName()) && attributeOwner != null &&
            isConfigClass(attributeOwner));
  }
}
