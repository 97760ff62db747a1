// Stand-in for the host's class: a list of rated resolve results.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public class ResolveResultList extends ArrayList<RatedResolveResult> {
  /** Adds the element with the rate; a null element adds nothing. */
  public void poke(@Nullable PsiElement element, int rate) {
    if (element != null) add(new RatedResolveResult(rate, element));
  }
}
