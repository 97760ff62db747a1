// Stand-in for the host's enum: when a block goes on a new line.
package com.intellij.formatting;

public enum WrapType {
  ALWAYS, NORMAL, NONE
}
