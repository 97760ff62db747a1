// Stand-in for the host's class: a completion item built from a string.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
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
  private InsertHandler<LookupElement> myInsertHandler;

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

  /** A copy of this item with the icon, and every other setting kept. */
  private LookupElementBuilder copy(Icon icon) {
    LookupElementBuilder result = new LookupElementBuilder(myObject, myLookupString, icon);
    result.myBold = myBold;
    result.myTailText = myTailText;
    result.myTypeText = myTypeText;
    result.myInsertHandler = myInsertHandler;
    return result;
  }

  /** The type shown at the item's right. */
  @NotNull
  public LookupElementBuilder withTypeText(@Nullable String typeText) {
    LookupElementBuilder result = copy(myIcon);
    result.myTypeText = typeText;
    return result;
  }

  @NotNull
  public LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder result = copy(myIcon);
    result.myBold = bold;
    return result;
  }

  @NotNull
  public LookupElementBuilder withTailText(@Nullable String tailText) {
    LookupElementBuilder result = copy(myIcon);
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
    return copy(icon);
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

  /** The stand-in shows no lookup list, so the presentable text is not kept. */
  @NotNull
  public LookupElementBuilder withPresentableText(@NotNull String presentableText) {
    return this;
  }

  /** The handler that finishes the insertion when the item is chosen. */
  @NotNull
  public LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder result = copy(myIcon);
    result.myInsertHandler = insertHandler;
    return result;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }
}
