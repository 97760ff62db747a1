/*
 * Extends the HTML select-word ranges with Django template tag ranges. It adds the tag under the
 * caret, then pairs opening tags with their end tags and adds the span between each pair. Opening
 * tags are taken innermost-first from the closest tag, or from a preceding tag when the caret is
 * not inside one. End tags are searched from the sibling after that tag. Each end tag is used at
 * most once, and the search only moves forward through the list.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.codeInsight.editorActions.HtmlSelectioner;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.DjangoTagName;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.util.DjangoTemplateUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateTagSelectionHandler extends HtmlSelectioner {
  @Override
  public boolean canSelect(PsiElement e) {
    // Applies to any file whose view provider has a Django template PSI tree, including the HTML
    // parts of such a file.
    return e.getContainingFile().getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE) != null;
  }

  @Override
  public List<TextRange> select(PsiElement e, @NotNull CharSequence editorText, int cursorOffset, @NotNull Editor editor) {
    // The HTML ranges come first, and the Django ranges are appended to the same list.
    final List<TextRange> result = super.select(e, editorText, cursorOffset, editor);

    DjangoTagElementImpl closestOpenTag = PsiTreeUtil.getParentOfType(e, DjangoTagElementImpl.class);
    if (closestOpenTag == null) {
      // When the caret is not inside a tag, a tag before the caret offset is used, but its own
      // range is not added.
      closestOpenTag = findPrecedingTag(e, cursorOffset, null);
    }
    else {
      result.add(closestOpenTag.getTextRange());
    }

    if (closestOpenTag != null) {
      final DjangoTagName openTagName = DjangoTemplateUtil.getTagNameElement(closestOpenTag);
      final List<DjangoTagName> innerOpenTags = DjangoTemplateUtil.getOpenedTags(closestOpenTag);

      if (!DjangoTemplateUtil.isEndTag(openTagName)) {
        final DjangoTagName ownTagName = DjangoTemplateUtil.getTagNameElement(closestOpenTag);
        if (ownTagName != null) {
          // The tag's own name goes at index 0, so it is paired first, ahead of the tags it
          // encloses.
          innerOpenTags.add(0, ownTagName);
        }
        // End tags are searched from the next tag sibling, so the opening tag itself is never
        // taken as a close tag.
        closestOpenTag = PsiTreeUtil.getNextSiblingOfType(closestOpenTag, DjangoTagElementImpl.class);
      }

      final List<DjangoTagElementImpl> closeTags = DjangoTemplateUtil.getEndTags(closestOpenTag);

      int nextUnusedClosingTagIndex = 0;
      // This is a greedy forward match. Once an end tag is matched, later open tags only look
      // after it, so two open tags can never claim the same end tag.
      for (DjangoTagName openTag : innerOpenTags) {
        for (int i = nextUnusedClosingTagIndex; i < closeTags.size(); ++i) {
          final DjangoTagElementImpl closeTag = closeTags.get(i);
          if (TagLibrary.isCloseTagFor(DjangoTemplateUtil.getTagName(closeTag), openTag.getTagName())) {
            // The range is built from the tag element that holds the open tag's name, not from the
            // name element itself.
            addBetweenTagsRange(result, PsiTreeUtil.getParentOfType(openTag, DjangoTagElementImpl.class), closeTag);
            nextUnusedClosingTagIndex = i + 1;
            break;
          }
        }
      }
    }
    return result;
  }

  private static DjangoTagElementImpl findPrecedingTag(PsiElement e, int currentOffset, DjangoTagElementImpl result) {
    final PsiElement tags[] = DjangoTemplateUtil.findElementsBeforeOfType(e.getContainingFile().getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE), currentOffset, DjangoTagElementImpl.class);
    if (tags == null) {
      // With no tags before the offset, the caller's fallback value is returned; here that is
      // null, and no pairing is done.
      return result;
    }

    int minDist = Integer.MAX_VALUE;
    for (PsiElement tag : tags) {
      final DjangoTagName tagName = DjangoTemplateUtil.getTagNameElement((DjangoTagElementImpl)tag);
      // End tags are skipped because only an opening tag can begin a between-tags range.
      if (DjangoTemplateUtil.isEndTag(tagName))
        continue;

      int distance = currentOffset - tag.getTextOffset();
      if (distance < minDist) {
        result = (DjangoTagElementImpl)tag;
      }
    }
    return result;
  }

  private static void addBetweenTagsRange(List<TextRange> ranges, DjangoTagElementImpl openTag, DjangoTagElementImpl closeTag) {
    ranges.add(DjangoTemplateUtil.betweenTags(openTag, closeTag));
  }
}
