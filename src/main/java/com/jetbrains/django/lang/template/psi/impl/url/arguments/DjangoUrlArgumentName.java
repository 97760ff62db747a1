package com.jetbrains.django.lang.template.psi.impl.url.arguments;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a keyword argument of a url tag.
 */
public class DjangoUrlArgumentName extends DjangoElementImpl {
    public DjangoUrlArgumentName(@NotNull ASTNode astNode) {
        super(astNode);
    }

    @Override
    public String getName() {
        return getText();
    }
}
