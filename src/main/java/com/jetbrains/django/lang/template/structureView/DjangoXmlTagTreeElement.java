/*
 * Builds structure-view children for an XML tag in a Django template, mixing nested XML tags with
 * Django tags found inside outer-language fragments. getInnerChildren walks the element's children
 * depth-first. An XmlTag is collected and not descended into. An outer-language element in a
 * template-language file is scanned for named Django tags. Anything else is descended into. The
 * collected elements, in visit order, become DjangoXmlTagTreeElement or DjangoTagTreeElement
 * nodes, so each child node applies the same scheme one level down.
 */
package com.jetbrains.django.lang.template.structureView;

import com.google.common.collect.Lists;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.xml.XmlTagTreeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoXmlTagTreeElement extends XmlTagTreeElement {

  public DjangoXmlTagTreeElement(@NotNull XmlTag tag) {
    super(tag);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return getInnerChildren(getElement());
  }

  public static Collection<StructureViewTreeElement> getInnerChildren(final PsiElement element) {
    final List<PsiElement> result = Lists.newArrayList();
    // A null or invalidated element yields an empty collection.
    if (element != null && element.isValid()) {
      element.acceptChildren(new PsiElementVisitor() {
        @Override
        public void visitElement(PsiElement element) {
          // Descent stops at the first tag level; deeper tags appear only when this child's node
          // is expanded.
          if (element instanceof XmlTag) {
            result.add(element);
          } else if (element instanceof OuterLanguageElement &&
                     (element.getContainingFile().getViewProvider() instanceof TemplateLanguageFileViewProvider)) {
            processDjangoInjection(element, result);
          } else {
            element.acceptChildren(this);
          }
        }
      });
    }
    return createStructureViewTreeElements(result);
  }

  public static void processDjangoInjection(final PsiElement element, final List<PsiElement> result) {
    final TemplateLanguageFileViewProvider language = (TemplateLanguageFileViewProvider) element.getContainingFile().getViewProvider();
    for (final PsiElement djTag : DjangoTemplatePsiUtil.findAllDjangoElementsInsideOuterLanguageElement(element, language)) {
      // Every DjangoTagElementImpl inside each Django element is examined, but only tags with a
      // DjangoTagName child are collected.
      for (final DjangoTagElementImpl tag : PsiTreeUtil.collectElementsOfType(djTag, DjangoTagElementImpl.class)) {
        if (hasTagName(tag)) {
          result.add(tag);
        }
      }
    }
  }

  private static boolean hasTagName(final DjangoTagElementImpl tag) {
    return PsiTreeUtil.findChildOfType(tag, DjangoTagName.class) != null;
  }

  public static Collection<StructureViewTreeElement> createStructureViewTreeElements(final List<PsiElement> result) {
    return ContainerUtil.map2List(result, new Function<PsiElement, StructureViewTreeElement>() {
      @Override
      public StructureViewTreeElement fun(PsiElement o) {
        if (o instanceof XmlTag) {
          return new DjangoXmlTagTreeElement((XmlTag) o);
        }
        if (o instanceof DjangoTagElementImpl) {
          return new DjangoTagTreeElement((DjangoTagElementImpl)o);
        }
        // getInnerChildren collects only these two types, so any other element passed in throws
        // here.
        throw new IllegalStateException("should be one of two types");
      }
    });
  }
}
