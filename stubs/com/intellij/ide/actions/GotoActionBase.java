// Stand-in for the host's class: an action that opens a "go to" popup.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class GotoActionBase extends AnAction {
  /** The action class whose popup is open. */
  protected static Class myInAction;

  @Override
  public final void actionPerformed(@NotNull AnActionEvent e) {
    myInAction = getClass();
    gotoActionPerformed(e);
  }

  protected abstract void gotoActionPerformed(AnActionEvent e);

  /** The element at the caret; none in the stand-in's action context. */
  public static PsiElement getPsiContext(AnActionEvent e) {
    return null;
  }
}
