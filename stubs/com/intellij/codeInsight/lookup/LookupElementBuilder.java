// Stand-in for the host's class: a completion item built from a string.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final Object myObject;
  private final String myLookupString;
  private final Icon myIcon;
  private boolean myBold;
  private String myTailText;
  private String myTypeText;

  private LookupElementBuilder(Object object, String lookupString, Icon icon) {
    myObject = object;
    myLookupString = lookupString;
    myIcon = icon;
  }

  /** An item for a named element, looked up by its name. */
  @NotNull
  public static LookupElementBuilder create(@NotNull PsiNamedElement element) {
    return new LookupElementBuilder(element, String.valueOf(element.getName()), null);
  }

  /** The type shown at the item's right. */
  @NotNull
  public LookupElementBuilder withTypeText(@Nullable String typeText) {
    LookupElementBuilder result = new LookupElementBuilder(myObject, myLookupString, myIcon);
    result.myTypeText = typeText;
    return result;
  }

  @NotNull
  public LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder result = new LookupElementBuilder(myObject, myLookupString, myIcon);
    result.myBold = bold;
    result.myTailText = myTailText;
    return result;
  }

  @NotNull
  public LookupElementBuilder withTailText(@Nullable String tailText) {
    LookupElementBuilder result = withBoldness(myBold);
    result.myTailText = tailText;
    return result;
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString, null);
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull Object object, @NotNull String lookupString) {
    return new LookupElementBuilder(object, lookupString, null);
  }

  @NotNull
  public LookupElementBuilder withIcon(@Nullable Icon icon) {
    return new LookupElementBuilder(myObject, myLookupString, icon).withTypeText(myTypeText);
  }

  @Override
  @NotNull
  public String getLookupString() {
    return myLookupString;
  }

  @NotNull
  @Override
  public Object getObject() {
    return myObject;
  }

  @NotNull
  public LookupElementBuilder bold() {
    return withBoldness(true);
  }

  /** The stand-in shows no lookup list, so presentation and insertion details are not kept. */
  @NotNull
  public LookupElementBuilder withPresentableText(@NotNull String presentableText) {
    return this;
  }

  @NotNull
  public LookupElementBuilder withInsertHandler(@Nullable com.intellij.codeInsight.completion.InsertHandler<LookupElement> insertHandler) {
    return this;
  }
}
