// Stand-in for the host's class: a set of keyboard shortcuts.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class CustomShortcutSet {
  public CustomShortcutSet(KeyStroke... keyStrokes) {
  }
}
