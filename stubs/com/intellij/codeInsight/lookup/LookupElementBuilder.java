// Stand-in for the host's class: a completion item built from a string.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final Object myObject;
  private final String myLookupString;
  private final Icon myIcon;

  private LookupElementBuilder(Object object, String lookupString, Icon icon) {
    myObject = object;
    myLookupString = lookupString;
    myIcon = icon;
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
}
