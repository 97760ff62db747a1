/*
 * Represents a quoted string in a template. It gives the unquoted value both as the
 * TemplateStringLiteral string and as the DjangoLiteral value. It also gives the range of that
 * value inside the element text, references supplied by the enclosing tag or by registered
 * providers, and visitor dispatch.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.ref.DjangoReferenceProvidingTag;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.python.templateLanguages.psi.TemplateStringLiteral;

import org.jetbrains.annotations.NotNull;

public class DjangoStringLiteralImpl extends DjangoElementImpl implements TemplateStringLiteral, DjangoLiteral {
    public DjangoStringLiteralImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public String toString() {
        return "DjangoStringLiteral";
    }

    public String getStringValue() {
        return StringUtil.unquoteString(this.getText());
    }

    @NotNull
    public String getValue() {
        return this.getStringValue();
    }

    /**
     * The range is relative to the start of this element. The leading and trailing quotes are
     * checked separately, so the quote characters need not match. For example, 'ab' gives (1,3),
     * and 'ab" also gives (1,3).
     */
    public TextRange getStringValueTextRange() {
        String text = this.getText();
        // Text of 0 or 1 characters is covered whole, so start never passes end.
        if (text.length() < 2) {
            return new TextRange(0, text.length());
        } else {
            int start = 0;
            int end = text.length();
            if (text.startsWith("'") || text.startsWith("\"")) {
                ++start;
            }

            if (text.endsWith("'") || text.endsWith("\"")) {
                --end;
            }

            return new TextRange(start, end);
        }
    }

    @NotNull
    public PsiReference[] getReferences() {
        DjangoTag tag = PsiTreeUtil.getParentOfType(this, DjangoTag.class);
        // Only the enclosing tag's references are used here, and the provider registry is not
        // consulted in this case.
        if (tag instanceof DjangoReferenceProvidingTag) {
            return ((DjangoReferenceProvidingTag) tag).getStringLiteralReferences(this);
        }

        return ReferenceProvidersRegistry.getReferencesFromProviders(this, PsiReferenceService.Hints.NO_HINTS);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {

        // Template visitors get the string-literal callback, and any other visitor gets the
        // generic visitElement.
        if (visitor instanceof DjangoTemplateVisitor) {
            ((DjangoTemplateVisitor) visitor).visitStringLiteral(this);
        } else {
            visitor.visitElement(this);
        }

    }
}
