// Stand-in for the host's class: a place in the code a run configuration is made from.
package com.intellij.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;

public abstract class Location<E extends PsiElement> {
  public abstract E getPsiElement();

  public Module getModule() {
    return ModuleUtil.findModuleForPsiElement(getPsiElement());
  }
}
