// Stand-in for the host's class: a class type with element types.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class PyCollectionTypeImpl extends PyClassTypeImpl implements PyCollectionType {
  private final List<PyType> myElementTypes;

  public PyCollectionTypeImpl(@NotNull PyClass source, boolean isDefinition, @NotNull List<PyType> elementTypes) {
    super(source, isDefinition);
    myElementTypes = elementTypes;
  }

  @NotNull
  @Override
  public List<PyType> getElementTypes(@NotNull TypeEvalContext context) {
    return myElementTypes;
  }

  @NotNull
  @Override
  protected PyClassTypeImpl copy() {
    return new PyCollectionTypeImpl(myClass, myIsDefinition, myElementTypes);
  }

  @Nullable
  public static PyCollectionTypeImpl createTypeByQName(@NotNull PsiElement anchor, @NotNull String classQualifiedName, boolean isDefinition,
                                                       @NotNull List<PyType> elementTypes) {
    PyClassTypeImpl type = PyClassTypeImpl.createTypeByQName(anchor, classQualifiedName, isDefinition);
    return type == null ? null : new PyCollectionTypeImpl(type.getPyClass(), isDefinition, elementTypes);
  }
}
