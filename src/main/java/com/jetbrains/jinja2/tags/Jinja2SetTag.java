/*
 * PSI for a set tag that declares its assigned names and infers a type for them from the assigned
 * value. Declarations go through the shared variable-declaring helper with the scope forced open.
 * A type is computed only when a single element follows "="; otherwise no type is given.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoNumberLiteralImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.lang.template.tags.DjangoTag;
import com.jetbrains.django.lang.template.tags.VariableDeclaringTagBase;
import com.jetbrains.django.ref.TypedReference;
import com.jetbrains.jinja2.lexer.Jinja2TokenTypes;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {% set name = value %}: declares the names for the rest of the template.
 */
public class Jinja2SetTag extends DjangoTag implements VariableDeclaringTag {
  public Jinja2SetTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen) {
    // true is passed whatever scopeOpen says, so the names are declared regardless of the caller's
    // scope.
    return VariableDeclaringTagBase.processVariableDeclarations(processor, true, this);
  }

  /**
   * The type of a value that stands alone after "=": a number's builtin type, or the type of the
   * variable or member it names.
   */
  @Nullable
  @Override
  public PyType computeVariableType() {
    ASTNode assign = getNode().findChildByType(DjangoTemplateTokenTypes.ASSIGN);
    // The element after "=" is found by skipping whitespace; with no "=" there is no value and no
    // type.
    PsiElement value = assign != null ? PsiTreeUtil.skipSiblingsForward(assign.getPsi(), PsiWhiteSpace.class) : null;
    // A further non-whitespace sibling after the value means it is not a single element, as in x =
    // a + b, and no type is guessed.
    if (value == null || PsiTreeUtil.skipSiblingsForward(value, PsiWhiteSpace.class) != null) return null;
    if (value instanceof DjangoNumberLiteralImpl) {
      // A number whose node holds a float token gets the builtin float type, any other number int:
      // "1.5" gives float and "2" gives int.
      return PyBuiltinCache.getInstance(this).getObjectType(value.getNode().findChildByType(Jinja2TokenTypes.FLOAT_LITERAL) != null ? "float" : "int");
    }
    TypedReference reference = null;
    if (value instanceof DjangoVariableReferenceImpl) {
      reference = ((DjangoVariableReferenceImpl)value).getReference();
    }
    else if (value instanceof DjangoMemberExpressionImpl && value.getLastChild() instanceof DjangoMemberNameImpl) {
      reference = ((DjangoMemberNameImpl)value.getLastChild()).getReference();
    }
    // The type is resolved in a deep code insight context; with no reference the result is null.
    return reference != null ? reference.resolveType(TypeEvalContext.deepCodeInsight(getProject())) : null;
  }

  @Override
  public String toString() {
    return "Jinja2SetTag";
  }
}
