// Stand-in for the host's class: a Python node type that may be kept in stub trees; it makes its PSI.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.python.PythonLanguage;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public class PyStubElementType<StubT extends StubElement, PsiT extends PsiElement> extends IStubElementType<StubT, PsiT> {
  private final Function<ASTNode, ? extends PsiT> myFactory;

  public PyStubElementType(@NotNull String debugName, @NotNull Function<ASTNode, ? extends PsiT> factory) {
    super(debugName, PythonLanguage.getInstance());
    myFactory = factory;
  }

  @NotNull
  public PsiElement createElement(@NotNull ASTNode node) {
    return myFactory.apply(node);
  }
}
