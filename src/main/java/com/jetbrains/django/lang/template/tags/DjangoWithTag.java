/*
 * PSI element for a Django with tag. It reports the variable the tag introduces to a declaration
 * processor and infers that variable's type from the expression just before the as keyword.
 * Declaration processing first defers to the base class and then adds a name bound with an equals
 * sign. Type inference resolves the reference of the member name or plain variable preceding the
 * as expression, using deep code-insight evaluation.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.impl.DjangoAsExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.ref.TypedReference;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoWithTag extends VariableDeclaringTagBase {
  public DjangoWithTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean addNameDeclaration) {
    // When the caller does not want name declarations, nothing is reported and true lets the walk
    // continue.
    if (!addNameDeclaration) return true;
    // A false from the base class means the processor asked to stop, so the assigned variable is
    // not reported.
    if (!super.processVariableDeclarations(processor, addNameDeclaration)) return false;
    return processAssignedVariable(processor);
  }

  private boolean processAssignedVariable(VariableDeclarationProcessor processor) {
    // The first variable reference anywhere in the tag's subtree is the candidate. It counts as
    // declared only when its next non-whitespace sibling is the equals sign, as for total in
    // total=value.
    final DjangoVariableReferenceImpl variableReference = PsiTreeUtil.findChildOfType(this, DjangoVariableReferenceImpl.class);
    if (variableReference != null) {
      final PsiElement nextSibling = PsiTreeUtil.skipSiblingsForward(variableReference, PsiWhiteSpace.class);
      if (nextSibling != null && "=".equals(nextSibling.getText())) {
        return processor.processVariableDeclaration(variableReference.getName(), variableReference, this);
      }
    }
    // A missing reference, or one not followed by =, is not a failure; returning true lets
    // processing go on.
    return true;
  }

  public String toString() {
    return "DjangoWithTag";
  }

  @Nullable
  @Override
  public PyType computeVariableType() {
    return resolveVariableType();
  }

  @Nullable
  private PyType resolveVariableType() {
    // Without an as expression there is nothing to type and null is returned.
    final DjangoAsExpressionImpl asExpression = PsiTreeUtil.findChildOfType(this, DjangoAsExpressionImpl.class);
    if (asExpression != null) {
      TypedReference typedReference = null;
      // A member expression such as order.customer before the as expression is checked first. When
      // its last child is a member name, that name's reference is used, so the type is that of the
      // final attribute.
      final DjangoMemberExpressionImpl possibleMemberExpression =
          PsiTreeUtil.getPrevSiblingOfType(asExpression, DjangoMemberExpressionImpl.class);
      if (possibleMemberExpression != null) {
        final PsiElement lastChild = possibleMemberExpression.getLastChild();
        if (lastChild instanceof DjangoMemberNameImpl) {
          typedReference = ((DjangoMemberNameImpl)lastChild).getReference();
        }
      } else {
        // Only when no member expression precedes the as expression is a plain variable reference
        // tried.
        final DjangoVariableReferenceImpl possibleVariable =
            PsiTreeUtil.getPrevSiblingOfType(asExpression, DjangoVariableReferenceImpl.class);
        if (possibleVariable != null) {
          typedReference = possibleVariable.getReference();
        }
      }
      if (typedReference != null) {
        // Deep code-insight evaluation allows costly inference steps when resolving the type.
        return typedReference.resolveType(TypeEvalContext.deepCodeInsight(getProject()));
      }
    }
    return null;
  }
}
