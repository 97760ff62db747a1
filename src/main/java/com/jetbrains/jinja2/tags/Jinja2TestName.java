/*
 * PSI for the test name after is; its reference resolves the name against the tests the Jinja2 tag
 * library loads for the containing template file, and offers those tests for completion.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.ref.BaseReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The test of "x is name"; it refers to the test function of jinja2.tests.
 */
public class Jinja2TestName extends DjangoElementImpl {
  public Jinja2TestName(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public PsiReference getReference() {
    return new BaseReference(this) {
      @Nullable
      @Override
      public PsiElement resolve() {
        // The tests are loaded afresh on each resolve and each completion, and resolution matches
        // the element's whole text against that list.
        return Jinja2TagLibrary.resolveInList(myElement.getText(), Jinja2TagLibrary.loadTests(DjangoTemplatePsiUtil.getContainingFile(myElement)));
      }

      @NotNull
      @Override
      public Object[] getVariants() {
        return TagLibrary.createLookupElements(Jinja2TagLibrary.loadTests(DjangoTemplatePsiUtil.getContainingFile(myElement)));
      }
    };
  }

  @Override
  public String toString() {
    return "Jinja2TestName:" + getText();
  }
}
