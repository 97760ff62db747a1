package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoAsExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tag that declares its named expressions and its "as" name, while its scope is open.
 */
public class VariableDeclaringTagBase extends DjangoTag implements VariableDeclaringTag {
  public VariableDeclaringTagBase(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen) {
    return processVariableDeclarations(processor, scopeOpen, this);
  }

  @Nullable
  @Override
  public PyType computeVariableType() {
    return null;
  }

  /** Declares the tag's direct named expressions and its "as" name, typed by the tag; false when the processor stops. */
  public static boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen, VariableDeclaringTag tag) {
    if (!scopeOpen) return true;
    for (DjangoNamedExpressionImpl name : PsiTreeUtil.getChildrenOfTypeAsList(tag, DjangoNamedExpressionImpl.class)) {
      if (!processor.processVariableDeclaration(name.getName(), name, tag)) return false;
    }
    DjangoAsExpressionImpl as = PsiTreeUtil.getChildOfType(tag, DjangoAsExpressionImpl.class);
    PsiElement id = as != null ? as.getId() : null;
    return id == null || processor.processVariableDeclaration(id.getText(), id, tag);
  }
}
