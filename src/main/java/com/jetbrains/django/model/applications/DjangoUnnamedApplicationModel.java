/*
 * Wraps an application's root directory and gathers the Django model classes it exposes. getModel
 * picks the models file, and getModelClasses scans it in two passes. The first pass keeps classes
 * defined at the top level that pass DjangoModelClass.isModelClass. The second keeps imported
 * names whose inferred type is such a model class.
 */
package com.jetbrains.django.model.applications;

import com.intellij.psi.PsiDirectory;
import com.jetbrains.django.model.modelApi.DjangoModelClass;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyImportStatementBase;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoUnnamedApplicationModel {
  @NotNull
  protected final PsiDirectory myApplicationRootFolder;

  public DjangoUnnamedApplicationModel(@NotNull final PsiDirectory applicationRootFolder) {
    myApplicationRootFolder = applicationRootFolder;
  }

  @NotNull
  public final PsiDirectory getApplicationRootFolder() {
    return myApplicationRootFolder;
  }

  /**
   * Returns an immutable empty list when there is no models file, otherwise a new list in
   * definition-then-import order with no deduplication.
   */
  @NotNull
  public final List<DjangoModelClass> getModelClasses() {
    List<DjangoModelClass> djangoModelClasses = new ArrayList<>();

    final PyFile model = getModel();
    if (model == null) return Collections.emptyList();

    for (PyClass cls: model.getTopLevelClasses()) {
      if (DjangoModelClass.isModelClass(cls)) {
        djangoModelClasses.add(new DjangoModelClass(cls));
      }
    }

    // The import pass covers models split into a models package whose __init__.py imports them
    // from submodules.
    for (PyImportStatementBase statement : model.getImportBlock()) {
      for (PyImportElement element : statement.getImportElements()) {
        final PyTypedElement target = PyUtil.as(element.getImportReferenceExpression(), PyTypedElement.class);
        if (target != null) {
          // Uses a deep-inference context, so each imported name's type is fully evaluated across
          // files.
          final PyType type = TypeEvalContext.deepCodeInsight(target.getProject()).getType(target);
          // Only class types qualify: an import like "from .order import Order" is added when
          // Order resolves to a model class, while imported functions or modules are skipped.
          if (PyUtil.as(type, PyClassType.class) != null && DjangoModelClass.isModelClass(((PyClassType)type).getPyClass())) {
            djangoModelClasses.add(new DjangoModelClass(((PyClassType)type).getPyClass()));
          }
        }
      }
    }

    return djangoModelClasses;
  }

  @Nullable
  public final PyFile getModel() {
    // models.py wins when both it and a models package exist; the package is consulted only as a
    // fallback.
    PyFile model = PyUtil.as(myApplicationRootFolder.findFile("models.py"), PyFile.class);
    if (model != null) return model;

    final PsiDirectory models = myApplicationRootFolder.findSubdirectory("models");
    // A models directory without an __init__.py is not treated as a models file, so the result is
    // null.
    if (models != null) {
      model = PyUtil.as(models.findFile("__init__.py"), PyFile.class);
      if (model != null) {
        return model;
      }
    }

    return null;
  }
}
