// Stand-in for the host's enum: whether undoing a command asks first.
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
  DEFAULT, REQUEST_CONFIRMATION
}
