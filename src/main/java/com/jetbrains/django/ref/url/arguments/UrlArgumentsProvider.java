/*
 * Provides references for Django url-tag arguments: each valid argument element gets exactly one
 * UrlArgumentReference, and any other element gets none.
 */
package com.jetbrains.django.ref.url.arguments;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.python.psi.PyUtil;

import org.jetbrains.annotations.NotNull;

public class UrlArgumentsProvider extends PsiReferenceProvider {
    /**
     * A single shared instance is enough, as the provider keeps no state.
     */
    public static final PsiReferenceProvider INSTANCE = new UrlArgumentsProvider();

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        final DjangoUrlArgument argument = PyUtil.as(element, DjangoUrlArgument.class);
        // Elements that are not url arguments, or are no longer valid, get the empty array.
        if (argument != null && argument.isValid()) {
            return new PsiReference[]{new UrlArgumentReference(argument)};
        }
        return PsiReference.EMPTY_ARRAY;
    }
}
