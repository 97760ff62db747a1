// Stand-in for the host's class: the structure view root of a DTD file; DTD is not parsed here.
package com.intellij.ide.structureView.impl.xml;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;

public class DtdFileTreeElement extends PsiTreeElementBase<XmlFile> {
  public DtdFileTreeElement(@NotNull XmlFile file) {
    super(file);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return Collections.emptyList();
  }

  @Override
  public String getPresentableText() {
    return getElement().getName();
  }
}
