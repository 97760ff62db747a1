// Stand-in for the host's class: a collection's class type with its element types.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class PyCollectionTypeImpl extends PyClassTypeImpl {
  private final List<PyType> myElementTypes;

  public PyCollectionTypeImpl(@NotNull PyClass source, boolean isDefinition, @NotNull List<PyType> elementTypes) {
    super(source, isDefinition);
    myElementTypes = elementTypes;
  }

  /** The class of the name is not looked up in the stand-in, so there is no type. */
  @Nullable
  public static PyCollectionTypeImpl createTypeByQName(@NotNull PsiElement anchor, @NotNull String qualifiedName, boolean isDefinition,
                                                      @NotNull List<PyType> elementTypes) {
    return null;
  }

  @NotNull
  public List<PyType> getElementTypes(@NotNull TypeEvalContext context) {
    return myElementTypes;
  }
}
