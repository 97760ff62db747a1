// Stand-in for the host's class: the type of a node that may also be kept in stub trees. The stand-in keeps no stub
// trees: the stub indexes ask the type for the stub of each such element and to index it.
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

  /** The element's stub, or null when none is kept for it. */
  @Nullable
  public StubT createStub(@NotNull PsiT psi, @Nullable StubElement parentStub) {
    return null;
  }

  /** Puts the stub under its keys in the stub indexes. */
  public void indexStub(@NotNull StubT stub, @NotNull IndexSink sink) {
  }
}
