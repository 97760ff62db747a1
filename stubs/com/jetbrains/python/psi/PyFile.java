// Stand-in for the host's interface: a Python file.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiFile;

public interface PyFile extends PyElement, PsiFile {
}
