/*
 * File node for Cython source, created with the Cython dialect. It lists the named elements
 * visible at file level and treats a file as an include file by its extension. It reports no stub.
 */
package com.jetbrains.cython.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.stubs.StubElement;
import com.jetbrains.cython.CythonLanguageDialect;
import com.jetbrains.python.psi.NameDefiner;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.impl.PyFileImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CythonFile extends PyFileImpl implements CythonScopeOwner {

  public CythonFile(FileViewProvider viewProvider) {
    super(viewProvider, CythonLanguageDialect.getInstance());
  }

  @Override
  public List<? extends CythonNamedElement> getCythonNamedElements() {
    List<CythonNamedElement> result = new ArrayList<>();
    // Top-level children that are themselves named elements are added first.
    Collections.addAll(result, findChildrenByClass(CythonNamedElement.class));
    // Next, each top-level name definer adds the names it defines that are Cython named elements.
    // An enum is both, so it contributes itself and then its members.
    for (NameDefiner definer : findChildrenByClass(NameDefiner.class)) {
      for (PyElement element : definer.iterateNames()) {
        if (element instanceof CythonNamedElement) {
          result.add((CythonNamedElement)element);
        }
      }
    }
    return result;
  }

  @Nullable
  @Override
  public StubElement getStub() {
    // Always null, so this file never reports a stub.
    return null;
  }

  @Override
  public String toString() {
    return "CythonFile: " + getName();
  }

  public boolean isIncludeFile() {
    VirtualFile file = getVirtualFile();
    if (file != null) {
      // Only the exact lowercase extension pxi counts; a file with no virtual file, such as one
      // held only in memory, is not an include file.
      String extension = file.getExtension();
      if ("pxi".equals(extension)) return true;
    }
    return false;
  }
}
