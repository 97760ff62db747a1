/*
 * Gives expressions inside a Django url tag a reference to the view method they name, only when a
 * Django facet is present; every other element gets an empty array.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;
import com.jetbrains.django.ref.DjangoUrlViewMethodReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateViewMethodReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement, @NotNull ProcessingContext processingContext) {
        if (!DjangoFacet.isPresent(psiElement)) return PsiReference.EMPTY_ARRAY;

        if (psiElement instanceof DjangoMemberExpressionImpl && getUrlTag(psiElement) != null) {
            // A single DjangoUrlViewMethodReference wraps the member expression, and resolving the
            // view is left to that class.
            return new PsiReference[] {new DjangoUrlViewMethodReference(psiElement)};
        }

        return PsiReference.EMPTY_ARRAY;
    }

    @Nullable
    public static DjangoUrlTag getUrlTag(PsiElement element) {
        // Nearest enclosing url tag, or null when the element is not inside one.
        return PsiTreeUtil.getParentOfType(element, DjangoUrlTag.class);
    }
}
