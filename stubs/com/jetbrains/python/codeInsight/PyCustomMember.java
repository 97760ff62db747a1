// Stand-in for the host's class: a member that an extension adds to a module or class.
package com.jetbrains.python.codeInsight;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyCustomMember {
  private final String myName;
  private final PsiElement myTarget;

  public PyCustomMember(@NotNull String name, @Nullable PsiElement target) {
    myName = name;
    myTarget = target;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public PsiElement resolve() {
    return myTarget;
  }
}
