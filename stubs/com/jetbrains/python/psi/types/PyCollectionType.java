// Stand-in for the host's interface: the type of a collection, with the types of its elements.
package com.jetbrains.python.psi.types;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface PyCollectionType extends PyClassType {
  @NotNull
  List<PyType> getElementTypes(@NotNull TypeEvalContext context);
}
