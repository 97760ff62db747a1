/*
 * Gives a template member name one cached qualified-member reference plus any references from
 * registered providers. getReferences collects the provider references and appends the cached one.
 * getReference reads it through CachedValuesManager, with this object serving as its own provider,
 * so compute builds a new reference only after the cache has been dropped.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.jetbrains.django.lang.template.ref.DjangoQualifiedMemberReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoMemberNameImpl extends DjangoElementImpl implements CachedValueProvider<DjangoQualifiedMemberReference> {
    public DjangoMemberNameImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public String toString() {
        return "DjangoMemberName" + ':' + this.getText();
    }

    @NotNull
    public PsiReference[] getReferences() {
        // The provider result is copied into a mutable list so the cached reference can be
        // appended at the end.
        List<PsiReference> list = Lists.newArrayList(ReferenceProvidersRegistry.getReferencesFromProviders(this, DjangoMemberNameImpl.class));
        list.add(getReference());
        return list.toArray(new PsiReference[list.size()]);
    }

    public DjangoQualifiedMemberReference getReference() {
        return CachedValuesManager.getCachedValue(this, this);
    }

    @Nullable
    public CachedValueProvider.Result<DjangoQualifiedMemberReference> compute() {
        // The cache depends on the global PSI modification count, so any PSI change in the project
        // makes the next getReference call build a fresh reference.
        return CachedValueProvider.Result.create(new DjangoQualifiedMemberReference(this), PsiModificationTracker.MODIFICATION_COUNT);
    }
}
