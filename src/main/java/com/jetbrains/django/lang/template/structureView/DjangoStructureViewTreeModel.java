/*
 * Structure-view model for XML-based Django templates. The XML file drives the editor-based base
 * model: it is passed to super and returned from getPsiFile. The Django base-language PSI is kept
 * separately and used in two places. It is handed to the root tree element so Django tags can be
 * merged into the XML tree, and it is used when mapping the caret to a node. The model chooses the
 * root by language, limits expansion to tags that have sub-tags, offers only alphabetical sorting,
 * and narrows caret selection inside outer-language fragments to the Django element under the
 * caret.
 */
package com.jetbrains.django.lang.template.structureView;

import com.intellij.ide.structureView.StructureViewExtension;
import com.intellij.ide.structureView.StructureViewFactoryEx;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.structureView.impl.xml.DtdFileTreeElement;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.lang.dtd.DTDLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.templateLanguages.OuterLanguageElementImpl;
import com.intellij.psi.xml.XmlAttlistDecl;
import com.intellij.psi.xml.XmlConditionalSection;
import com.intellij.psi.xml.XmlElementDecl;
import com.intellij.psi.xml.XmlEntityDecl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoStructureViewTreeModel extends TextEditorBasedStructureViewModel {

  @NotNull private final XmlFile file;

  @NotNull private final PsiFile psi;

  /**
   * Classes the base model may report as the element under the caret; OuterLanguageElement lets
   * Django fragments embedded in the markup be picked, which getCurrentEditorElement then refines.
   */
  private final static Class[] SUITABLE_CLASSES = new Class[]{
    XmlTag.class,
    XmlFile.class,
    XmlEntityDecl.class,
    XmlElementDecl.class,
    XmlAttlistDecl.class,
    XmlConditionalSection.class,
    OuterLanguageElement.class
  };

  private final static Sorter[] SORTERS = new Sorter[]{
    Sorter.ALPHA_SORTER
  };

  public DjangoStructureViewTreeModel(@NotNull XmlFile file,
                                      @NotNull PsiFile psi,
                                      @Nullable Editor editor) {
    super(editor, file);
    this.file = file;
    this.psi = psi;
  }

  @NotNull
  @Override
  public StructureViewTreeElement getRoot() {
    // A DTD file gets the platform's DTD tree; any other file uses the Django-aware root that
    // mixes Django tags into the XML tree.
    if (file.getLanguage() == DTDLanguage.INSTANCE) {
      return new DtdFileTreeElement(file);
    }
    return new DjangoXmlFileTreeElement(file, psi);
  }

  @Override
  public boolean shouldEnterElement(Object element) {
    // Only tags with at least one sub-tag are entered; a tag holding just text returns false, and
    // non-tag elements never are.
    if (element instanceof XmlTag) {
      return ((XmlTag) element).getSubTags().length > 0;
    }
    return false;
  }

  @Override
  protected PsiFile getPsiFile() {
    return file;
  }

  @NotNull
  @Override
  protected Class[] getSuitableClasses() {
    return SUITABLE_CLASSES;
  }

  @Override
  public Object getCurrentEditorElement() {
    final Object selectableElement = super.getCurrentEditorElement();
    if (selectableElement instanceof XmlTag) {
      // Each registered XmlTag extension may substitute a more specific element; the first
      // non-null answer wins, otherwise the tag itself is returned at the end.
      for (final StructureViewExtension extension : StructureViewFactoryEx.getInstanceEx(file.getProject()).getAllExtensions(XmlTag.class)) {
        final Object xmlElement = extension.getCurrentEditorElement(getEditor(), (PsiElement)selectableElement);
        if(xmlElement != null) {
          return xmlElement;
        }
      }
    }
    else if (selectableElement instanceof OuterLanguageElementImpl) { // mark referenced tag
      final OuterLanguageElementImpl outerElement = (OuterLanguageElementImpl) selectableElement;
      // The caret offset picks among the Django elements inside the outer fragment, e.g. with
      // elements spanning 10–20 and 25–30 and the caret at 15, the first is returned; if none
      // covers the caret, the outer element itself is returned.
      final int offset = getEditor().getCaretModel().getOffset();
      for (final PsiElement djangoElement : DjangoTemplatePsiUtil.findAllDjangoElementsInsideOuterLanguageElement(outerElement, psi)) {
        if (djangoElement.getTextRange().contains(offset)) {
          return djangoElement;
        }
      }
    }
    return selectableElement;
  }

  @Override
  @NotNull
  public Sorter[] getSorters() {
    return SORTERS;
  }
}
