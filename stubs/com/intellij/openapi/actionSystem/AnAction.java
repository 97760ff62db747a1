// Stand-in for the host's class: an action of menus and shortcuts.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);
}
