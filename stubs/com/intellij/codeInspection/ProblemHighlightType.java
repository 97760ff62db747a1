// Stand-in for the host's enum: how a problem is shown.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, ERROR
}
