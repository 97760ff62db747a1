// Stand-in for the host's class: a function usable in live-template expressions.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Macro {
  public abstract String getName();

  public String getPresentableName() {
    return getName();
  }

  @Nullable
  public abstract Result calculateResult(@NotNull Expression[] params, ExpressionContext context);

  @Nullable
  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    return null;
  }

  public boolean isAcceptableInContext(TemplateContextType context) {
    return true;
  }
}
