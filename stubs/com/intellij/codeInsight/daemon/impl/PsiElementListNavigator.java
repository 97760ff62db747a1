// Stand-in for the host's class: lets the user pick one of several elements to go to; here it goes to the first.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.ide.util.DefaultPsiElementCellRenderer;

import com.intellij.psi.NavigatablePsiElement;

import javax.swing.ListCellRenderer;
import java.awt.event.MouseEvent;

public class PsiElementListNavigator {
  public static void openTargets(MouseEvent e, NavigatablePsiElement[] targets, String title, String findUsagesTitle, ListCellRenderer listRenderer) {
    if (targets.length > 0) targets[0].navigate(true);
  }
}
