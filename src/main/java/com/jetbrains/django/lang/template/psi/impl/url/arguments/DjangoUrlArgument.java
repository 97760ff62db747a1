/*
 * PSI element for one argument of a Django url tag, either positional (a value only) or keyword (a
 * name plus a value). The name and value are read from child elements of the matching types. The
 * enclosing url tag's argument list gives the argument its position.
 */
package com.jetbrains.django.lang.template.psi.impl.url.arguments;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.lang.template.tags.DjangoUrlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoUrlArgument extends DjangoElementImpl {

    public DjangoUrlArgument(@NotNull ASTNode astNode) {
        super(astNode);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        // References come from the providers registered in the platform registry, not from this
        // class, with no hints to narrow which ones are asked.
        return ReferenceProvidersRegistry.getReferencesFromProviders(this, PsiReferenceService.Hints.NO_HINTS);
    }

    @Nullable
    public String getArgumentName() {
        // Null for an argument with no name child, as with a positional argument.
        final DjangoUrlArgumentName nameElement = PsiTreeUtil.getChildOfType(this, DjangoUrlArgumentName.class);
        return nameElement != null ? nameElement.getName() : null;
    }

    @Nullable
    public DjangoUrlArgumentValue getValue() {
        return PsiTreeUtil.getChildOfType(this, DjangoUrlArgumentValue.class);
    }

    @Nullable
    public Integer getArgumentIndex() {
        // Index of this element in the nearest enclosing url tag's argument array, found by
        // equals(); e.g. 1 for the second entry. Null when there is no enclosing url tag or this
        // element is not in its array.
        final DjangoUrlTag djangoUrlTag = PsiTreeUtil.getParentOfType(this, DjangoUrlTag.class);
        if (djangoUrlTag != null) {
            final DjangoUrlArgument[] arguments = djangoUrlTag.getArguments();
            for (int i = 0; i < arguments.length; ++i) {
                if (arguments[i].equals(this)) {
                    return i;
                }
            }
        }
        return null;
    }
}
