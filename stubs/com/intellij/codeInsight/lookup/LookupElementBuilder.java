// Stand-in for the host's class: a completion item built from a string.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final Object myObject;
  private final String myLookupString;
  private final Icon myIcon;
  private boolean myBold;
  private String myTailText;

  private LookupElementBuilder(Object object, String lookupString, Icon icon) {
    myObject = object;
    myLookupString = lookupString;
    myIcon = icon;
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

  @Nullable
  public String getTailText() {
    return myTailText;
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
    return new LookupElementBuilder(myObject, myLookupString, icon);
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
}
