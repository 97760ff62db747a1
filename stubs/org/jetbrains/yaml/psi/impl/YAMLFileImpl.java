// Stand-in for the host's class: a YAML file.
package org.jetbrains.yaml.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLFileType;
import org.jetbrains.yaml.YAMLLanguage;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;

import java.util.List;

public class YAMLFileImpl extends PsiFileBase implements YAMLFile {
  public YAMLFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, YAMLLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return YAMLFileType.YML;
  }

  @Override
  public List<YAMLDocument> getDocuments() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, YAMLDocument.class);
  }
}
