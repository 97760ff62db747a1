/*
 * Rewrites the qualified name django.db.models.query to django.db.models for a reference
 * expression named QuerySet, when DjangoModelApi.isDjangoVersionAtLeast(7) holds. Every other case
 * returns null.
 */
package com.jetbrains.django.codeInsight;

import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.resolve.PyCanonicalPathProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DjangoCanonicalPathProvider implements PyCanonicalPathProvider {
  @Override
  @Nullable
  public QualifiedName getCanonicalPath(@NotNull QualifiedName qName, @Nullable PsiElement resolveContext) {
    // Only reference expressions are handled; any other context, including null, yields null.
    if (!(resolveContext instanceof PyReferenceExpression)) {
      return null;
    }

    String name = ((NavigationItem)resolveContext).getName();
    if (!"QuerySet".equals(name)) {
      return null;
    }

    // For example, django.db.models.query becomes django.db.models through removeLastComponent
    // once the version check passes. A null api also yields null.
    if (qName.matches("django", "db", "models", "query")) {
      final DjangoModelApi api = DjangoModelApi.create((PyElement)resolveContext);
      if (api == null) return null;
      if (api.isDjangoVersionAtLeast(7)) {
        return qName.removeLastComponent();
      }
    }

    return null;
  }
}
