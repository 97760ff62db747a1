// Stand-in for the host's class: a resolve result with a rate; higher rates win.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.Nullable;

public class RatedResolveResult implements ResolveResult {
  public static final int RATE_HIGH = 1000;
  public static final int RATE_NORMAL = 0;
  public static final int RATE_LOW = -1000;

  private final int myRate;
  private final PsiElement myElement;

  public RatedResolveResult(int rate, @Nullable PsiElement element) {
    myRate = rate;
    myElement = element;
  }

  @Override
  @Nullable
  public PsiElement getElement() {
    return myElement;
  }

  public int getRate() {
    return myRate;
  }

  @Override
  public String toString() {
    return myElement + " (rate " + myRate + ")";
  }
}
