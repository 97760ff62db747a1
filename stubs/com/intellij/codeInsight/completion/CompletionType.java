// Stand-in for the host's enum: the kinds of completion.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC
}
