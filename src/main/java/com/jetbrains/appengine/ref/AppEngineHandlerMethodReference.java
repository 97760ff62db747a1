/*
 * Links a string literal to a method of a given handler class. Resolution looks the method up by
 * the literal's value, completion offers the class's method names, and isReferenceTo filters
 * candidates before the base class compares them with what resolve returns.
 */
package com.jetbrains.appengine.ref;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppEngineHandlerMethodReference extends PsiReferenceBase<PyStringLiteralExpression> {
    /**
     * Class whose methods the string names; it is set once when the reference is made.
     */
    @NotNull
    private final PyClass handlerClass;

    public AppEngineHandlerMethodReference(@NotNull PyStringLiteralExpression element, @NotNull PyClass handlerClass) {
        super(element);
        this.handlerClass = handlerClass;
    }

    @Override
    public PsiElement resolve() {
        String name = getElement().getStringValue();
        // The true flag also searches inherited methods; no match gives null, leaving the
        // reference unresolved.
        return handlerClass.findMethodByName(name, true, null);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        List<LookupElement> result = new ArrayList<LookupElement>();
        // Methods with a null name are skipped, and each other name becomes a plain lookup string.
        for (PyFunction function : handlerClass.getMethods()) {
            String name = function.getName();
            if (name != null) {
                result.add(LookupElementBuilder.create(name));
            }
        }
        return result.toArray();
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        // Cheap checks on type and name come first, so super, which compares the element with
        // resolve(), runs only for plausible candidates.
        if (!(element instanceof PyFunction)) {
            return false;
        }
        if (!getElement().getStringValue().equals(((PyFunction) element).getName())) {
            return false;
        }
        // A matching name is not enough: the method must be declared in a class, and resolve() decides which one.
        if (((PyFunction) element).getContainingClass() == null) {
            return false;
        }
        return super.isReferenceTo(element);
    }
}
