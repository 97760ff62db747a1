// Stand-in for the host's class: caches resolve results; the stand-in's trees do not change, and
// references are resolved when asked.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolveCache {
  private static final ResolveCache ourInstance = new ResolveCache();

  public interface AbstractResolver<TRef extends PsiReference, TResult> {
    TResult resolve(@NotNull TRef ref, boolean incompleteCode);
  }

  @NotNull
  public static ResolveCache getInstance(@NotNull Project project) {
    return ourInstance;
  }

  @Nullable
  public <TRef extends PsiReference, TResult> TResult resolveWithCaching(@NotNull TRef ref, @NotNull AbstractResolver<TRef, TResult> resolver,
                                                                         boolean needToPreventRecursion, boolean incompleteCode) {
    return resolver.resolve(ref, incompleteCode);
  }
}
