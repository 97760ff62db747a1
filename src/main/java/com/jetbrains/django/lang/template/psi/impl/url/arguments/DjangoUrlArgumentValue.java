package com.jetbrains.django.lang.template.psi.impl.url.arguments;

import com.intellij.lang.ASTNode;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The value of an argument of a url tag.
 */
public class DjangoUrlArgumentValue extends DjangoElementImpl {
    public DjangoUrlArgumentValue(@NotNull ASTNode astNode) {
        super(astNode);
    }
}
