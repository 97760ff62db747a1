// Stand-in for the host's class: the completion service; completion here is always asked for, never a popup.
package com.intellij.codeInsight.completion;

public class CompletionService {
  private static final CompletionService ourInstance = new CompletionService();

  public static CompletionService getCompletionService() {
    return ourInstance;
  }

  public CompletionProcess getCurrentCompletion() {
    return null;
  }
}
