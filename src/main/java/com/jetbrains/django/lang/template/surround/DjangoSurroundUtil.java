package com.jetbrains.django.lang.template.surround;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

public class DjangoSurroundUtil {

  private DjangoSurroundUtil() {
  }

  /**
   * Finds the elements at the bounds of the selection, skipping white space.
   * <p/>
   *
   * @param startOffset target selection start offset
   * @param endOffset   target selection end offset
   * @return pair of {@link PsiElement}s (first is the start element, second is the end element)
   */
  @NotNull
  public static Pair<PsiElement, PsiElement> findSurroundCandidates(PsiFile file, int startOffset, int endOffset) {
    PsiElement start = file.getViewProvider().findElementAt(startOffset);
    // The end offset is exclusive, so the last character inside the selection is at endOffset - 1.
    PsiElement end = file.getViewProvider().findElementAt(endOffset - 1);
    // Either side of the pair may be null, and callers must check both.
    if (start == null || end == null) {
      return Pair.create(start, end);
    }

    // Skip white space elements at both ends of the selection.
    while (isWhitespace(start)) {
      // The loop stops at the file boundary, and a white space element with no neighbour stays as
      // the candidate.
      PsiElement nextLeaf = file.findElementAt(start.getTextRange().getEndOffset());
      if (nextLeaf == null) {
        break;
      }
      start = nextLeaf;
    }

    while (isWhitespace(end)) {
      PsiElement prevLeaf = file.findElementAt(end.getTextRange().getStartOffset() - 1);
      if (prevLeaf == null) {
        break;
      }
      end = prevLeaf;
    }

    return Pair.create(start, end);
  }

  static boolean isWhitespace(PsiElement element) {
    return element instanceof PsiWhiteSpace;
  }
}
