// Stand-in for the host's class: lets the user pick one of several targets; here the first is gone to.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.psi.NavigatablePsiElement;

import java.awt.event.MouseEvent;

public class PsiElementListNavigator {
  public static void openTargets(MouseEvent e, NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 DefaultPsiElementCellRenderer listRenderer) {
    if (targets.length > 0) targets[0].navigate(true);
  }
}
