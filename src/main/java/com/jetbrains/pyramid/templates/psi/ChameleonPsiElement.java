/*
 * Base PSI class of the Chameleon nodes; it adds nothing to PyElementImpl, so these nodes behave
 * as Python elements.
 */
package com.jetbrains.pyramid.templates.psi;

import com.intellij.lang.ASTNode;
import com.jetbrains.python.psi.impl.PyElementImpl;

import org.jetbrains.annotations.NotNull;

/** Base of the Chameleon PSI. */
public class ChameleonPsiElement extends PyElementImpl {
  public ChameleonPsiElement(@NotNull ASTNode node) {
    super(node);
  }
}
