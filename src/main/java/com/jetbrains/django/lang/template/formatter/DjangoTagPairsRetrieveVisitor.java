/*
 * Collects matching Django tags as arrays of PSI elements while the inherited close-tag handling
 * walks a template. Else-like tags reported through handleElseWithIf are held under their opening
 * tag until that tag is closed, then placed between the opening and closing elements.
 */
package com.jetbrains.django.lang.template.formatter;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.django.lang.template.DjangoTemplateCloseTagHandlingVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTagPairsRetrieveVisitor extends DjangoTemplateCloseTagHandlingVisitor {

  /**
   * Returned by getTagPairs directly, so callers see and can alter the live list.
   */
  private List<PsiElement[]> tagPairs = Lists.newArrayList();

  public List<PsiElement[]> getTagPairs() {
    return tagPairs;
  }

  private MultiMap<DjangoTagName, DjangoTagName> elseTagsByIf = MultiMap.create();

  @Override
  protected void handleElseWithIf(@NotNull DjangoTagName ifTag, @NotNull DjangoTagName elseTag) {
    elseTagsByIf.putValue(ifTag, elseTag);
  }

  @Override
  protected void handleTagClosed(@NotNull DjangoTagName openTag, @NotNull DjangoTagName closeTag) {
    DjangoTagElementImpl openElem = getTagElement(openTag);
    DjangoTagElementImpl closeElem = getTagElement(closeTag);

    // For an opening tag with two recorded else tags the array has four slots: opening tag, both
    // else tags in collection order, then closing tag.
    if (elseTagsByIf.containsKey(openTag)) {
      Collection<DjangoTagName> tagNames = elseTagsByIf.get(openTag);
      int size = tagNames.size();
      PsiElement[] tags = new PsiElement[size + 2];
      tags[0] = openElem;
      tags[tags.length - 1] = closeElem;
      int i = 1;
      for (DjangoTagName name : tagNames) {
        tags[i++] = getTagElement(name);
      }
      tagPairs.add(tags);
      // Removing the entry keeps these else tags out of any later pair built for the same key.
      elseTagsByIf.remove(openTag);
    } else {
      tagPairs.add(new PsiElement[] {openElem, closeElem});
    }
  }


}
