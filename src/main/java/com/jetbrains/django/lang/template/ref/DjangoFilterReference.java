/*
 * Reference from a filter name in a template to its definition, found through the tag library that
 * applies to the element. Resolution, completion and rename all work from the element's text and
 * its containing template file.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoFilterNameImpl;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.model.TemplateLanguageTagLibrary;
import com.jetbrains.django.ref.BaseReference;

import org.jetbrains.annotations.NotNull;

public class DjangoFilterReference extends BaseReference {


  public DjangoFilterReference(DjangoFilterNameImpl psiElement) {
    super(psiElement);
  }

  @Override
  public PsiElement resolve() {
    // Without a tag library for the element there is nothing to search, so resolution yields null.
    final TemplateLanguageTagLibrary tagLibrary = TagLibrary.getTagLibrary(myElement);
    if (tagLibrary == null)
      return null;
    // Lookup uses the element's full text, in the context of the containing template file.
    return tagLibrary.resolveFilter(DjangoTemplatePsiUtil.getContainingFile(myElement), myElement.getText());
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    // Completion offers the filter entries that TagLibrary lists for the containing file.
    return TagLibrary.getFilterLookUpElements(DjangoTemplatePsiUtil.getContainingFile(myElement));
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Rename replaces the whole element with a newly generated filter name node and returns that
    // replacement.
    return myElement.replace(DjangoTemplateElementGenerator.getInstance(myElement.getProject()).createFilterName(newElementName));
  }
}
