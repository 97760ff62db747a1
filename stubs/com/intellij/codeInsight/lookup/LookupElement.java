// Stand-in for the host's class: one completion item.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElement {
  @NotNull
  public abstract String getLookupString();

  @Override
  public String toString() {
    return getLookupString();
  }
}
