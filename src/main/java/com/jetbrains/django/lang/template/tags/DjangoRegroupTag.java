/*
 * PSI element for a regroup tag that declares one template variable: the last of its direct
 * named-expression children. The variable is reported only when global variables are supported. No
 * variable type is computed.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;

public class DjangoRegroupTag extends DjangoTag implements VariableDeclaringTag {
    public DjangoRegroupTag(@NotNull final ASTNode astNode) {
        super(astNode);
    }

    @Override
    public String toString() {
        return "DjangoRegroupTag";
    }

    @Override
    public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean supportGlobalVariables) {
        if (!supportGlobalVariables) return true;
        DjangoNamedExpressionImpl[] namedExpressions = PsiTreeUtil.getChildrenOfType(this, DjangoNamedExpressionImpl.class);
        // At least two named expressions are needed, since a single one is not taken as a
        // declaration; with three, the third is declared.
        if (namedExpressions == null || namedExpressions.length <= 1) return true;
        DjangoNamedExpressionImpl declaredVariable = namedExpressions[namedExpressions.length - 1];
        // A false result from the processor stops the search and is passed back; otherwise
        // processing continues.
        if (!processor.processVariableDeclaration(declaredVariable.getName(), declaredVariable, this)) return false;
        return true;
    }

    @Override
    public PyType computeVariableType() {
        return null;
    }
}
