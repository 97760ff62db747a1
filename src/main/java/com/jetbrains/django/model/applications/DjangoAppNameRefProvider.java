/*
 * Supplies references for a string literal that is assigned to an attribute. A default_app_config
 * value gets class references built on the literal. The name attribute of an AppConfig subclass
 * gets package references built from its assigned value. Any other literal, or a target with no
 * assigned value, gets an empty array.
 */
package com.jetbrains.django.model.applications;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.ref.DjangoItemReferenceSet;
import com.jetbrains.python.psi.PsiQuery;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import org.jetbrains.annotations.NotNull;

public class DjangoAppNameRefProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
    if (!(element instanceof PyStringLiteralExpression)) {
      return PsiReference.EMPTY_ARRAY;
    }
    // In an assignment such as default_app_config = "shop.apps.ShopConfig", the target and the
    // literal are siblings, so the first sibling target is the attribute being assigned.
    final PyTargetExpression attribute = (PyTargetExpression)new PsiQuery(element).siblings(PyTargetExpression.class).getFirstElement();
    if (attribute == null) {
      return PsiReference.EMPTY_ARRAY;
    }
    if (DjangoAppConfigClassUtil.isDjangoAppConfig(attribute)) {
      final PyExpression attributeValue = attribute.findAssignedValue();
      if (attributeValue == null) {
        return PsiReference.EMPTY_ARRAY;
      }
      // Class references are built on the literal itself; the assigned value is only checked for
      // presence.
      return DjangoItemReferenceSet.createClassesReferenceSet(element).getAllReferences();
    }
    if (DjangoAppConfigClassUtil.isNameAttribute(attribute)) {
      final PyExpression attributeValue = attribute.findAssignedValue();
      if (attributeValue == null) {
        return PsiReference.EMPTY_ARRAY;
      }
      // Here references are built on the assigned value rather than on the element passed in.
      return DjangoAppConfigClassUtil.createPackageReferences(attributeValue);
    }

    return PsiReference.EMPTY_ARRAY;
  }
}
