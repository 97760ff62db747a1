// Stand-in for the host's class: a user action; update sets its presentation, actionPerformed runs it.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
