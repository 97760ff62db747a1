/*
 * Picks hard-wrap positions in Django templates so that a wrap never lands inside a template tag,
 * while soft wraps keep the default position. The default strategy proposes an offset, and the PSI
 * file for the document is used to find what sits there. If that offset falls inside a tag, the
 * wrap moves back to the tag's start. If no usable position remains, it returns -1.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.openapi.editor.DefaultLineWrapPositionStrategy;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplateLineWrapPositionStrategy extends DefaultLineWrapPositionStrategy {
  @Override
  public int calculateWrapPosition(@NotNull Document document,
                                   @Nullable Project project,
                                   int startOffset,
                                   int endOffset,
                                   int maxPreferredOffset,
                                   boolean allowToBeyondMaxPreferredOffset,
                                   boolean isSoftWrap) {
    int offset = super.calculateWrapPosition(document, project, startOffset, endOffset, maxPreferredOffset, allowToBeyondMaxPreferredOffset, isSoftWrap);
    // Soft wraps only change how the line is shown, so the default position is kept and no PSI
    // lookup is needed.
    if (isSoftWrap) return offset;
    if (project == null) return -1;

    PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
    if (manager == null) return -1;
    
    PsiFile file = manager.getPsiFile(document);
    if (file == null) return -1;

    PsiElement elem = file.findElementAt(offset);
    // A -1 here means no wrap is offered when the proposed point is inside a comment or has no PSI
    // element.
    if (elem == null || elem instanceof PsiComment) return -1;

    DjangoTagElementImpl tag = PsiTreeUtil.getParentOfType(elem, DjangoTagElementImpl.class);
    if (tag != null) {
      TextRange range = tag.getTextRange();
      // Wrapping at the tag's start moves the whole tag onto the next line. For example, with the
      // line starting at 0, a default offset of 40 and a tag spanning 35 to 50, the wrap goes to
      // 35.
      offset = range.getStartOffset();
    }
    // A tag that starts at or before the line start, such as one spanning 0 to 60, gives 0, which
    // is not greater than 0, so no wrap is made.
    return offset > startOffset ? offset : -1;
  }
}
