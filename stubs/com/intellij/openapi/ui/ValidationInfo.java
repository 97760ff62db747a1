// Stand-in for the host's class: a failed check of a dialog's input.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public class ValidationInfo {
  public final String message;

  public ValidationInfo(String message, JComponent component) {
    this.message = message;
  }

  public ValidationInfo(String message) {
    this(message, null);
  }
}
