/*
 * Turns the tag name inside a Django template tag into a reference. Resolving and completion both
 * use the template-language tag library that TagLibrary picks for the element, applied to the
 * containing template file. Completion also adds variants from the project-wide TagLibrary, and
 * rename swaps in a newly generated tag-name element.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.model.TemplateLanguageTagLibrary;
import com.jetbrains.django.ref.BaseReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTagReference extends BaseReference {
  @NotNull
  private final DjangoTagName tagName;

  public DjangoTagReference(@NotNull DjangoTagName tagName) {
    super(tagName);
    this.tagName = tagName;
  }

  @Override
  public PsiElement resolve() {
    TemplateLanguageTagLibrary tagLibrary = TagLibrary.getTagLibrary(myElement);
    // When no template-language library applies to this element, the tag cannot be resolved and
    // null is returned.
    if (tagLibrary == null) return null;

    return tagLibrary.resolveTag(DjangoTemplatePsiUtil.getContainingFile(myElement), tagName.getTagName());
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    TagLibrary library = TagLibrary.getInstance(myElement.getProject());
    List<LookupElement> results = Lists.newArrayList();

    TemplateLanguageTagLibrary tagLibrary = TagLibrary.getTagLibrary(myElement);
    // Returns an empty array, not null, because the method is @NotNull; the project-wide library's
    // extra variants are skipped as well.
    if (tagLibrary == null) return results.toArray();

    // Copies the core tags into a new list so that adding the loaded tags leaves the library's
    // collection untouched; a name present in both sets is offered twice, since duplicates are not
    // removed.
    final Collection<String> tagNames = new ArrayList<String>(tagLibrary.getCoreTags());
    PsiFile templateFile = DjangoTemplatePsiUtil.getContainingFile(myElement);
    tagNames.addAll(tagLibrary.collectLoadedTags(templateFile));

    for (String tagName : tagNames) {
      results.add(LookupElementBuilder.create(tagName));
    }

    // Runs after the plain tag names are added, so these extra lookup elements come last in the
    // array.
    library.addInnerCompletionVariants(getElement(), results);

    return results.toArray();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Replaces the whole tag-name element with a generated one carrying the new name, and returns
    // what replace gives back.
    return myElement.replace(DjangoTemplateElementGenerator.getInstance(myElement.getProject()).createTagName(newElementName));
  }
}
