// Stand-in for the host's interface: a file given to an indexer.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;

public interface FileContent {
  PsiFile getPsiFile();
}
