// Stand-in for the host's interface: a class type with element types, such as a list of Poll.
package com.jetbrains.python.psi.types;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface PyCollectionType extends PyClassType {
  @NotNull
  List<PyType> getElementTypes(@NotNull TypeEvalContext context);
}
