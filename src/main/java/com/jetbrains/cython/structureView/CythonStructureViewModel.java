/*
 * Structure view model for a Cython file that builds on the Python one, with the tree rooted at a
 * CythonStructureViewElement for the file.
 */
package com.jetbrains.cython.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.jetbrains.cython.psi.CythonEnum;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.cython.psi.CythonFusedType;
import com.jetbrains.cython.psi.CythonStructOrUnion;
import com.jetbrains.cython.psi.CythonTypedefStatement;
import com.jetbrains.cython.psi.CythonVariable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.structureView.PyStructureViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonStructureViewModel extends PyStructureViewModel {

  public CythonStructureViewModel(@NotNull CythonFile file, @Nullable Editor editor) {
    super(file, editor, new CythonStructureViewElement(file));
    // Entries are sorted alphabetically by name.
    withSorters(Sorter.ALPHA_SORTER);
    // Lists which element kinds the model treats as suitable nodes; Cython declarations are added
    // next to Python functions and classes so structs, typedefs, enums, fused types and variables
    // take part as well.
    withSuitableClasses(PyFunction.class, PyClass.class, CythonStructOrUnion.class, CythonTypedefStatement.class,
                        CythonEnum.class, CythonFusedType.class, CythonVariable.class);
  }
}
