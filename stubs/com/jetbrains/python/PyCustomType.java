// Stand-in for the host's class: a type made of several class types, with the members the filter lets through.
package com.jetbrains.python;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyClassLikeType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class PyCustomType implements PyClassLikeType {
  private final boolean myInstance;

  public PyCustomType(@Nullable Processor<PyElement> filter, boolean instance, PyClassLikeType... types) {
    myInstance = instance;
  }

  @Override
  public boolean isDefinition() {
    return !myInstance;
  }

  @Override
  public String getClassQName() {
    return null;
  }

  @Nullable
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    return null;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    return new Object[0];
  }

  @Nullable
  @Override
  public String getName() {
    return null;
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }
}
