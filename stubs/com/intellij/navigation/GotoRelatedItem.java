// Stand-in for the host's class: an item of the "go to related" list.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GotoRelatedItem {
  private final PsiElement myElement;

  public GotoRelatedItem(PsiElement element) {
    this(element, null);
  }

  public PsiElement getElement() {
    return myElement;
  }

  public static List<GotoRelatedItem> createItems(Collection<? extends PsiElement> elements) {
    return createItems(elements, null);
  }

  public static List<GotoRelatedItem> createItems(Collection<? extends PsiElement> elements, String group) {
    List<GotoRelatedItem> items = new ArrayList<>();
    for (PsiElement element : elements) items.add(new GotoRelatedItem(element, group));
    return items;
  }

  /**
   * The group is dropped in this stub, unlike the platform's class, which keeps it for getGroup.
   */
  public GotoRelatedItem(PsiElement element, String group) {
    myElement = element;
  }
}
