/*
 * Root node of the structure view for an XML-based Django template, labelled with the file name.
 * Its children are rebuilt on each request in three steps. The XML root tree element is wrapped in
 * blocks, StructureViewFormatter reformats those blocks against the Django PSI, and the result is
 * converted back into structure-view nodes.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.formatting.Block;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoXmlFileTreeElement extends PsiTreeElementBase<PsiElement> {

  @NotNull private final XmlFile file;
  private final PsiElement psi;

  public DjangoXmlFileTreeElement(@NotNull XmlFile file, PsiElement psi) {
    super(file);
    this.file = file;
    this.psi = psi;
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return createChildren();
  }

  private List<StructureViewTreeElement> createChildren() {
    final Block block = DjangoStructureViewUtil.convertFromTreeViewToBlocks(new DjangoXmlRootTreeElement(file));
    // The reformatted tree may hold DjangoTagBlock nodes, which the converter then nests under
    // their opening tags.
    final Block formattedBlock = new StructureViewFormatter().reformat(null, block, psi);
    return DjangoStructureViewUtil.convertFromBlockTreeToTreeView(formattedBlock);
  }

  @Override
  public String getPresentableText() {
    return file.getName();
  }
}
