// Stand-in for the host's class: the type of a node that may also be kept in stub trees (the stand-in keeps none).
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IStubElementType<StubT extends StubElement, PsiT extends PsiElement> extends IElementType {
  public IStubElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }
}
