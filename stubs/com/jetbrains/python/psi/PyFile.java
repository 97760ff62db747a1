// Stand-in for the host's interface: a Python file.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiFile;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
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

  /** The import statements at the top of the file, before its first other statement. */
  @NotNull
  default List<PyImportStatementBase> getImportBlock() {
    List<PyImportStatementBase> result = new ArrayList<PyImportStatementBase>();
    for (PyStatement statement : getStatements()) {
      if (!(statement instanceof PyImportStatementBase)) break;
      result.add((PyImportStatementBase)statement);
    }
    return result;
  }

  /** Changes the stamp; the stand-in's files do not change while it runs. */
  default long getModificationStamp() {
    return 0;
  }

  /** The from-imports at the top of the file. */
  @NotNull
  default List<PyFromImportStatement> getFromImports() {
    List<PyFromImportStatement> result = new ArrayList<PyFromImportStatement>();
    for (PyStatement statement : getStatements()) {
      if (statement instanceof PyFromImportStatement) result.add((PyFromImportStatement)statement);
    }
    return result;
  }
}
