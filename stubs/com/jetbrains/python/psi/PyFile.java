// Stand-in for the host's interface: a Python file.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface PyFile extends PyElement, PsiFile, NameDefiner, ScopeOwner, PyDocStringOwner {
  @NotNull
  List<PyStatement> getStatements();

  @NotNull
  List<PyClass> getTopLevelClasses();

  @NotNull
  List<PyFunction> getTopLevelFunctions();

  /** The targets of the file's top-level assignments. */
  @NotNull
  List<PyTargetExpression> getTopLevelAttributes();

  @Nullable
  PyClass findTopLevelClass(@NotNull String name);

  @Nullable
  PyFunction findTopLevelFunction(@NotNull String name);

  @Nullable
  default PyTargetExpression findTopLevelAttribute(@NotNull String name) {
    for (PyTargetExpression target : getTopLevelAttributes()) {
      if (name.equals(target.getName())) return target;
    }
    return null;
  }
}
