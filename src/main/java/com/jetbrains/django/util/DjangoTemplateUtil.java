/*
 * Helpers that read Django template PSI trees: they find a tag's single name element, look for end
 * tags among a tag and its following sibling tags, collect elements at or before a caret offset,
 * and find the nearest enclosing XML_TAG node. Opened tags come from the project's TagLibrary
 * callback. Extends tags are taken from the template-language tree of a file's view provider.
 * Every method is static and keeps no state between calls.
 */
package com.jetbrains.django.util;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;
import com.jetbrains.django.model.TagLibrary;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateUtil {
  private DjangoTemplateUtil() {
  }

  /**
   * Collects every DjangoTagName inside the tag and returns one only when exactly one exists; zero
   * or several matches give null.
   */
  @Nullable
  public static DjangoTagName getTagNameElement(@NotNull DjangoTagElementImpl tag) {
    final PsiElement[] elements = PsiTreeUtil.collectElements(tag, new PsiElementFilter() {
      public boolean isAccepted(PsiElement element) {
        return element instanceof DjangoTagName;
      }
    });
    return elements.length == 1 ? (DjangoTagName)elements[0] : null;
  }

  @Nullable
  public static String getTagName(@NotNull DjangoTagElementImpl tag) {
    DjangoTagName tagNameElement = getTagNameElement(tag);
    return tagNameElement != null? tagNameElement.getTagName() : null;

  }

  /**
   * Checks the starting element and then each following sibling DjangoTagElementImpl in order,
   * looking only at direct DjangoTagName children, and returns the first tag whose name equals
   * tagName. tagName must not be null; a null element gives null at once.
   */
  @Nullable
  public static DjangoTagElementImpl findEndTag(String tagName, DjangoTagElementImpl element) {
    while (element != null) {
      final DjangoTagName[] nameElements = PsiTreeUtil.getChildrenOfType(element, DjangoTagName.class);
      if (nameElements != null) {
        for (DjangoTagName nameElement : nameElements) {
          if (tagName.equals(nameElement.getTagName())) {
            return (DjangoTagElementImpl)nameElement.getParent();
          }
        }
      }
      element = PsiTreeUtil.getNextSiblingOfType(element, DjangoTagElementImpl.class);
    }
    return null;
  }

  /**
   * The starting element is tested too, and results keep document order; a null start gives an
   * empty list.
   */
  @NotNull
  public static List<DjangoTagElementImpl> getEndTags(DjangoTagElementImpl element) {
    List<DjangoTagElementImpl> tags = Lists.newArrayList();
    while (element != null) {
      if (isEndTag(getTagNameElement(element))) {
        tags.add(element);
      }
      element = PsiTreeUtil.getNextSiblingOfType(element, DjangoTagElementImpl.class);
    }
    return tags;
  }

  /**
   * The comparison uses <=, so an element whose text starts exactly at the caret counts as before
   * it. The parent itself is included when it is an instance of clazz.
   */
  @Nullable
  public static PsiElement[] findElementsBeforeOfType(@NotNull final PsiElement parent, final int caretOffset, @NotNull final Class clazz) {
    return PsiTreeUtil.collectElements(parent, new PsiElementFilter() {
      @Override
      public boolean isAccepted(PsiElement element) {
        if (element != null && clazz.isInstance(element)) {
          return element.getTextOffset() <= caretOffset;
        }
        return false;
      }
    });
  }

  @NotNull
  public static List<DjangoTagName> getOpenedTags(@NotNull DjangoTagElementImpl tagElement) {
    final List<DjangoTagName> tags = Lists.newArrayList();

    // Only tags reported with content are kept, and the processor always returns true, so every
    // tag TagLibrary reports is visited.
    TagLibrary.getInstance(tagElement.getProject()).processPrecedingOpenedTags(tagElement, new TagLibrary.OpenTagProcessor() {
      public boolean process(@NotNull DjangoTagName tag, boolean withContent) {
        if (withContent) {
          tags.add(tag);
        }
        return true;
      }
    });
    return tags;
  }

  /**
   * Spans from the start of startTag to the end of endTag, e.g. a start at 10 and an end tag
   * ending at 25 give from(10, 15), covering 10 to 25; endTag must not end before startTag begins.
   */
  @NotNull
  public static TextRange betweenTags(PsiElement startTag, PsiElement endTag) {
    return TextRange.from(startTag.getTextRange().getStartOffset(), endTag.getTextRange().getEndOffset() - startTag.getTextRange().getStartOffset());
  }

  public static boolean isEndTag(@Nullable DjangoTagName tagName) {
    // A plain prefix test on the name, so "endfor" or "endblock" counts as an end tag.
    return tagName != null && tagName.getTagName().startsWith("end");
  }

  public static PsiElement findParentXmlTag(PsiElement element) {
    // The search starts at the parent, so the element itself is never returned; reaching the file
    // or a null parent gives null.
    PsiElement parent = element.getParent();
    while (true) {
      if (parent == null || parent instanceof PsiFile) {
        return null;
      }
      if (parent.getNode() != null && parent.getNode().getElementType() == DjangoTemplateElementTypes.XML_TAG) {
        return parent;
      }
      parent = parent.getParent();
    }
  }

  @Nullable
  public static DjangoIncludeExtendsTag getExtends(PsiFile file) {
    final PsiElement template = file.getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE);
    if (template == null) return null;

    // Only the direct children of the root's first child are examined, and for each XML_TAG the
    // first include/extends tag inside it is checked.
    final PsiElement firstChild = template.getFirstChild();
    if (firstChild == null) return null;

    for (PsiElement element : firstChild.getChildren()) {
      if (element.getNode().getElementType() == DjangoTemplateElementTypes.XML_TAG) {
        final DjangoIncludeExtendsTag includeTag = PsiTreeUtil.findChildOfType(element, DjangoIncludeExtendsTag.class);
        if (includeTag != null && includeTag.isExtendsTag()) {
          return includeTag;
        }
      }
    }

    return null;
  }

  public static boolean isDjangoTag(@Nullable PsiElement element, String... tagNames) {
    if (!(element instanceof DjangoTagElementImpl)) {
      return false;
    }

    // False for non-tag elements or an empty name list; a tag with no single name element has a
    // null name, which matches nothing.
    for (String name : tagNames) {
      if (name.equals(getTagName((DjangoTagElementImpl)element))) {
        return true;
      }
    }
    return false;
  }
}
