/*
 * Plain tag PSI. getReference delegates to getReference_2, which returns null here, so a subclass
 * supplies a reference by overriding getReference_2 alone. Template visitors get visitTag; other
 * visitors get visitElement.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;

import org.jetbrains.annotations.NotNull;

/**
 * A tag with its arguments, from its name to before its end; subclasses give their reference
 * through getReference_2().
 */
public class DjangoTag extends DjangoElementImpl {
  public DjangoTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public PsiReference getReference() {
    // Routing through getReference_2 keeps a single override point for both reference getters.
    return getReference_2();
  }

  @Override
  public <T extends PsiReference> T getReference_2() {
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor)visitor).visitTag(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public String toString() {
    // Every tag prints the same string, whatever its name or element type, unlike the base class
    // form that includes the type.
    return "DjangoTag";
  }
}
