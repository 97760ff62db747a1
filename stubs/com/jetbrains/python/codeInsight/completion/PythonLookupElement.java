// Stand-in for the host's class: a completion item for a Python name.
package com.jetbrains.python.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import javax.swing.Icon;

public class PythonLookupElement extends LookupElement {
  private final String myLookupString;

  public PythonLookupElement(String lookupString, boolean isBold, Icon icon) {
    myLookupString = lookupString;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }
}
