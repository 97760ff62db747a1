/*
 * Wraps a structure view element so that it reports a chosen set of children instead of its own.
 * Value, navigation and presentation all delegate to the wrapped element; only getChildren uses
 * the fixed child array.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class StructureViewBlockWrapper implements StructureViewTreeElement {
    private final StructureViewTreeElement[] children;
    private final StructureViewTreeElement element;

    public StructureViewBlockWrapper(StructureViewTreeElement element, Collection<StructureViewTreeElement> children) {
        // The collection is copied into an array once, so later changes to the passed collection
        // do not show up in getChildren.
        this.children = children.toArray(new StructureViewTreeElement[children.size()]);
        this.element = element;
    }

    @Override
    public Object getValue() {
        return element.getValue();
    }

    @Override
    public void navigate(boolean requestFocus) {
        element.navigate(requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return element.canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return element.canNavigateToSource();
    }

    /**
     * The wrapped element's presentation is returned as is, and the assertion enforces the
     * non-null contract at runtime.
     */
    @NotNull
    @Override
    public ItemPresentation getPresentation() {
        final ItemPresentation presentation = element.getPresentation();
        assert presentation != null;
        return presentation;
    }

    @NotNull
    @Override
    public StructureViewTreeElement[] getChildren() {
        assert children != null;
        return children;
    }
}
