// Stand-in for the host's class: Swing helpers.
package com.intellij.util.ui;

import javax.swing.SwingUtilities;

public final class UIUtil {
  /** Enables or disables the component (and, if asked, all inside it). */
  public static void setEnabled(java.awt.Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof java.awt.Container) {
      for (java.awt.Component child : ((java.awt.Container)component).getComponents()) setEnabled(child, enabled, true);
    }
  }

  /** Runs on the event thread, waiting for it (at once when already there or without a display). */
  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread() || java.awt.GraphicsEnvironment.isHeadless()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
