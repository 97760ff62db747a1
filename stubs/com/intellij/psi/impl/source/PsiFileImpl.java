// Stand-in for the host's class: the base of parsed files; a template's data file is given its content type.
package com.intellij.psi.impl.source;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private IElementType myContentElementType;

  public void setContentElementType(@NotNull IElementType contentElementType) {
    myContentElementType = contentElementType;
  }

  public IElementType getContentElementType() {
    return myContentElementType;
  }
}
