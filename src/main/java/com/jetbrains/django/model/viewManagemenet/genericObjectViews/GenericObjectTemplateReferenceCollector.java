/*
 * While visiting Python classes, records the default template path of each class that derives from
 * a generic object mixin. The path `<app>/<model><suffix>.html` is stored in the inherited
 * `myReferences` multimap against the class. A class is skipped when its model name or app name
 * cannot be resolved.
 */
package com.jetbrains.django.model.viewManagemenet.genericObjectViews;

import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceCollector;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;

class GenericObjectTemplateReferenceCollector extends TemplateReferenceCollector {
  @Override
  public void visitPyClass(@NotNull PyClass genericViewClass) {
    if (NameResolverTools.isElementWithName(genericViewClass.getAncestorClasses(TypeEvalContext.deepCodeInsight(genericViewClass.getProject())), DjangoFQNamesProvider.ANY_GENERIC_OBJECT_MIXIN)) {
      final GenericObjectTemplateClassInfo classInfo = new GenericObjectTemplateClassInfo(genericViewClass);
      final String modelName = classInfo.getModelName();
      final String appName = classInfo.getAppName();
      // Both checks fail together when no model class was found; a model with an unknown app still
      // passes with an empty app name.
      if (modelName != null && appName != null) {
        // For app `shop`, model `Book` and suffix `_detail`, this key is `shop/book_detail.html`.
        myReferences.putValue(String.format("%s/%s%s.html", appName, modelName, classInfo.getViewSuffix()), genericViewClass);
      }
    }
    // Delegates to the base visitor after recording, so its own handling of the class still runs.
    super.visitPyClass(genericViewClass);
  }

  @Override
  public boolean noReferenceFromFileToTemplate(@NotNull PyFile file, @NotNull String templateName) {
    return false;
  }
}
