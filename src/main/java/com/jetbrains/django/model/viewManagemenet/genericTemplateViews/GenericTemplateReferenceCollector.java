/*
 * Records template names passed as string arguments to calls that match the template-as-view
 * function, so the inherited reference map links each name to the argument expression that spelled
 * it. The string is computed with PyEvaluator, and only arguments that evaluate to a String are
 * kept.
 */
package com.jetbrains.django.model.viewManagemenet.genericTemplateViews;

import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.model.viewManagemenet.TemplateReferenceCollector;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.PyEvaluator;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;

class GenericTemplateReferenceCollector extends TemplateReferenceCollector {
  @NotNull
  private final TypeEvalContext context;

  GenericTemplateReferenceCollector(@NotNull TypeEvalContext context) {
    this.context = context;
  }

  @Override
  public void visitPyCallExpression(PyCallExpression node) {
    // Only calls whose callee matches this constant are inspected; every other call goes straight
    // to the base visitor.
    if (NameResolverTools.isCalleeShortCut(node, DjangoFQNamesProvider.TEMPLATE_AS_VIEW_FUNCTION)) {
      final PyExpression templateName = node.getArgument(DjangoFunctionParams.AS_VIEW_TEMPLATE_NAME, PyExpression.class);
      // The null check below skips any argument that does not evaluate to a String, such as one
      // built at run time.
      final String templateNameString = PyEvaluator.evaluate(templateName, String.class);
      if (templateNameString != null) {
        myReferences.putValue(templateNameString, templateName);
      }
    }

    // Delegating after recording keeps the base visitor's own handling of this call.
    super.visitPyCallExpression(node);
  }
}
