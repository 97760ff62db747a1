// Stand-in for the host's class: a Python token or node type; a node type makes its PSI.
package com.jetbrains.python.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.psi.impl.PyElementImpl;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

public class PyElementType extends IElementType {
  private final Function<ASTNode, ? extends PsiElement> myFactory;

  public PyElementType(@NotNull String debugName) {
    this(debugName, PyElementImpl::new);
  }

  public PyElementType(@NotNull String debugName, @NotNull Function<ASTNode, ? extends PsiElement> factory) {
    super(debugName, PythonLanguage.getInstance());
    myFactory = factory;
  }

  @NotNull
  public PsiElement createElement(@NotNull ASTNode node) {
    return myFactory.apply(node);
  }
}
