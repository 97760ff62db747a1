// Stand-in for the host's class: adds completions where its contributor's pattern matches.
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(@NotNull V parameters, ProcessingContext context, @NotNull CompletionResultSet result);

  public final void addCompletionVariants(@NotNull V parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
    addCompletions(parameters, context, result);
  }
}
