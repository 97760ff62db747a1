// Stand-in for the host's class: a parsed regular expression.
package org.intellij.lang.regexp;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

public class RegExpFile extends PsiFileBase {
  public RegExpFile(FileViewProvider viewProvider) {
    super(viewProvider, RegExpLanguage.INSTANCE);
  }

  @Override
  public FileType getFileType() {
    return RegExpFileType.INSTANCE;
  }
}
