/*
 * Resolves a star cimport by locating the definition file named in the enclosing from-statement
 * and exposing the names of that file. Both iterateNames and getElementNamed go through
 * findCythonFile. It reads the import source from the parent, searches the include path for a
 * matching definition file, and converts the virtual file it finds into a Cython PSI file. The
 * lookup is repeated on every call, and when it fails the element exposes no names.
 */
package com.jetbrains.cython.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.cython.CythonResolveUtil;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.impl.PyStarImportElementImpl;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonStarCImportElement extends PyStarImportElementImpl {
  public CythonStarCImportElement(ASTNode astNode) {
    super(astNode);
  }

  @NotNull
  @Override
  public Iterable<PyElement> iterateNames() {
    final PyFile cythonFile = findCythonFile();
    if (cythonFile != null) {
      return cythonFile.iterateNames();
    }
    // An unresolved source gives an empty iteration rather than null.
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public PsiElement getElementNamed(String name) {
    final PyFile cythonFile = findCythonFile();
    if (cythonFile != null) {
      return cythonFile.getElementNamed(name);
    }
    // Null here means either the source file was not found or it has no such name.
    return null;
  }

  @Nullable
  private CythonFile findCythonFile() {
    final QualifiedName importSource = getImportSource();
    // Without an import source, nothing is searched.
    if (importSource == null) return null;
    final List<VirtualFile> roots = CythonResolveUtil.getIncludePath(this, true);
    // Only files of the DEFINITION type are accepted as the source of the star import.
    final VirtualFile result = CythonResolveUtil.findCythonFile(roots, importSource, EnumSet.of(CythonResolveUtil.CythonFileType.DEFINITION));
    if (result != null) {
      return CythonResolveUtil.toCythonFile(getProject(), result);
    }
    return null;
  }

  @Nullable
  private QualifiedName getImportSource() {
    final PsiElement parent = getParent();
    // The import source is available only when the parent is a from-import statement; any other
    // parent yields null.
    if (parent instanceof PyFromImportStatement) {
      return ((PyFromImportStatement)parent).getImportSourceQName();
    }
    return null;
  }
}
