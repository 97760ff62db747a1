// Stand-in for the host's class: runs the providers whose type and pattern match the position.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private final List<Object[]> myProviders = new ArrayList<Object[]>();

  public final void extend(CompletionType type, @NotNull ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myProviders.add(new Object[]{type, place, provider});
  }

  @SuppressWarnings("unchecked")
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    for (Object[] registration : myProviders) {
      if (registration[0] == parameters.getCompletionType() && ((ElementPattern<?>)registration[1]).accepts(parameters.getPosition())) {
        ((CompletionProvider<CompletionParameters>)registration[2]).addCompletionVariants(parameters, new ProcessingContext(), result);
      }
    }
  }

  /** Whether a single lookup item is inserted at once; null leaves it to the host. */
  public AutoCompletionDecision handleAutoCompletionPossibility(@NotNull AutoCompletionContext context) {
    return null;
  }
}
