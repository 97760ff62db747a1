/*
 * Registers the Django reference providers with the platform registrar, keying each one by the PSI
 * element class it handles. A class can carry several providers: Python string literals get six,
 * and DjangoMemberNameImpl gets two. Each provider decides for itself whether it gives references
 * for a given element.
 */
package com.jetbrains.django.ref;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.xml.XmlAttributeValue;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.django.lang.template.ref.DjangoStaticReferenceProvider;
import com.jetbrains.django.lang.template.ref.DjangoTemplateFileReferenceProvider;
import com.jetbrains.django.lang.template.ref.DjangoTemplateViewMethodReferenceProvider;
import com.jetbrains.django.model.applications.DjangoAppNameRefProvider;
import com.jetbrains.django.model.fieldsAsArguments.DjangoFieldNamesReferenceProvider;
import com.jetbrains.django.ref.url.arguments.UrlArgumentsProvider;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class DjangoReferenceContributor extends PsiReferenceContributor {

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // The same shared DjangoUrlViewProvider instance is registered here for member names and again
    // below for template string literals.
    registrar.registerReferenceProvider(
      PlatformPatterns.psiElement(DjangoMemberNameImpl.class), DjangoUrlViewProvider.INSTANCE);
    // URL argument elements get their own provider.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(DjangoUrlArgument.class), UrlArgumentsProvider.INSTANCE);
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(DjangoStringLiteralImpl.class), DjangoUrlViewProvider.INSTANCE);
    // Six providers share Python string literals, covering view methods, templates, settings, app
    // names, relations and field names.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new ViewMethodReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(DjangoMemberNameImpl.class), new DjangoTemplateFileReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(DjangoMemberExpressionImpl.class), new DjangoTemplateViewMethodReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new DjangoTemplateReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new DjangoSettingsPyReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new DjangoAppNameRefProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), new DjangoRelationsReferenceProvider());
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(PyStringLiteralExpression.class), DjangoFieldNamesReferenceProvider.INSTANCE);
    // XML attribute values are also matched here, and they go to the static-file provider.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(XmlAttributeValue.class), new DjangoStaticReferenceProvider());
  }
}
