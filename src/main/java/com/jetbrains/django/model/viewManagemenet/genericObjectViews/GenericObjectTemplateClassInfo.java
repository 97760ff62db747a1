/*
 * Reads the `model`, `context_object_name` and `template_name_suffix` attributes of a generic
 * object view class, and resolves the model to a Python class by deep type inference. The
 * constructor works out the model class, its lowercased name and the context object name once.
 * `getAppName` and `getViewSuffix` are recomputed on every call. `getClassFieldValue` is the
 * shared lookup: it finds the attribute's assigned value and keeps it only when it is an instance
 * of the requested PSI type.
 */
package com.jetbrains.django.model.viewManagemenet.genericObjectViews;

import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GenericObjectTemplateClassInfo {
  @NotNull
  private final PyClass viewClass;
  @Nullable
  private final PyClass modelClass;
  @Nullable
  private final String modelName;
  @Nullable
  private final StringLiteralExpression contextObjectName;

  GenericObjectTemplateClassInfo(@NotNull PyClass genericViewClass) {
    viewClass = genericViewClass;
    // Null when there is no `model` attribute, when its value is not a typed element, or when its
    // inferred type is not a class type.
    modelClass = findModelClass(genericViewClass);
    if (modelClass != null) {
      final String name = modelClass.getName();
      // `Locale.US` keeps the result independent of the default locale, so `BookEntry` always
      // becomes `bookentry`, the form used in template paths and default context variable names.
      modelName = name != null ? name.toLowerCase(Locale.US) : null;
    }
    else {
      modelName = null;
    }
    contextObjectName = getClassFieldValue(viewClass,"context_object_name",StringLiteralExpression.class);
  }

  @Nullable
  private static PyClass findModelClass(@NotNull PyClass genericViewClass) {
    final PyTypedElement classFieldValue = getClassFieldValue(genericViewClass, "model", PyTypedElement.class);
    if (classFieldValue != null) {
      // For `model = Book` the inferred type is the class type of `Book`; any other kind of type
      // is cast to null by `PyUtil.as`.
      final PyClassType modelType = PyUtil.as(TypeEvalContext.deepCodeInsight(genericViewClass.getProject()).getType(classFieldValue), PyClassType.class);
      if (modelType != null) {
        return modelType.getPyClass();
      }
    }
    return null;
  }

  @Nullable
  private static <T> T getClassFieldValue(@NotNull  PyClass pyClass, @NotNull String fieldName, @NotNull Class<T> requiredClass) {
    final PyTargetExpression classAttribute = pyClass.findClassAttribute(fieldName, true, null);
    if (classAttribute != null) {
      final PyExpression classAttributeValue = classAttribute.findAssignedValue();
      // `PyUtil.as` yields null both for a missing value and for a value of another PSI type, so
      // `context_object_name = some_variable` is ignored when a string literal is required.
      final T typedClassAttributeValue = PyUtil.as(classAttributeValue, requiredClass);
      if (typedClassAttributeValue != null) {
        return typedClassAttributeValue;
      }
    }
    return null;
  }

  @Nullable
  String getAppName() {
    if (modelClass != null) {
      String appName = DjangoModel.getAppNameByModelClass(modelClass);
      // Null means no model was resolved. An empty string means a model exists but its app is
      // unknown, so the collector still registers a path such as `/book.html`.
      return appName != null
             ? appName
             : "";
    }
    return null;
  }

  @Nullable
  String getModelName() {
    return modelName;
  }

  @Nullable
  public PyClass getModelClass() {
    return modelClass;
  }

  @NotNull
  String getViewSuffix() {
    String viewSuffix = "";
    final PyStringLiteralExpression viewSuffixExpression = getClassFieldValue(viewClass, "template_name_suffix", PyStringLiteralExpression.class);
    if (viewSuffixExpression != null) {
      // Only a string literal is read; a suffix given by any other expression leaves the empty
      // default.
      viewSuffix = viewSuffixExpression.getStringValue();
    }
    return viewSuffix;
  }

  @Nullable
  public StringLiteralExpression getContextObjectName() {
    return contextObjectName;
  }
}
