/*
 * A reference from a Cython include statement to the file named by its string argument. resolve
 * looks that name up on the include path from CythonResolveUtil and converts the file it finds
 * into a Cython file. The canonical text, the text range and renaming all work on the same string
 * literal. With no argument, the reference resolves to null, has empty canonical text and covers
 * an empty range. Two references are equal when their statements are equal, so the fresh instances
 * the statement creates on each call compare equal.
 */
package com.jetbrains.cython.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.cython.CythonResolveUtil;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonIncludeReference implements PsiReference {
  /**
   * The include statement this reference belongs to; getElement, handleElementRename and
   * bindToElement all return it.
   */
  private final CythonIncludeStatement statement;

  public CythonIncludeReference(@NotNull final CythonIncludeStatement element) {
    statement = element;
  }

  @Override
  public PsiElement getElement() {
    return statement;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    final PyStringLiteralExpression argument = statement.getArgument();
    if (argument != null) {
      final String fileName = argument.getStringValue();
      final VirtualFile file = CythonResolveUtil.findFile(CythonResolveUtil.getIncludePath(statement, true), fileName);
      if (file != null) {
        return CythonResolveUtil.toCythonFile(statement.getProject(), file);
      }
    }
    return null;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    final PyStringLiteralExpression argument = statement.getArgument();
    final String name = argument != null ? argument.getStringValue() : "";
    return name;
  }

  @Override
  public TextRange getRangeInElement() {
    final PyStringLiteralExpression argument = statement.getArgument();
    if (argument != null) {
      final List<TextRange> ranges = argument.getStringValueTextRanges();
      // The string value ranges are relative to the literal; when there are several, union merges
      // them into one range from the first start to the last end.
      if (ranges.size() > 0) {
        final Iterator<TextRange> i = ranges.iterator();
        TextRange result = i.next();
        while (i.hasNext()) {
          result = result.union(i.next());
        }
        // Moves the literal-relative range into statement coordinates: a literal at offset 108 in
        // a statement whose text offset is 100 turns range (1, 9) into (9, 17).
        final int offsetWithinStatement = argument.getNode().getStartOffset() - statement.getTextOffset();
        return result.shiftRight(offsetWithinStatement);
      }
    }
    return TextRange.EMPTY_RANGE;
  }

  @Override
  public PsiElement handleElementRename(String newName) throws IncorrectOperationException {
    final PyStringLiteralExpression argument = statement.getArgument();
    if (argument != null) {
      // Replaces the literal's content through its element manipulator; with no argument, the
      // rename changes nothing.
      ElementManipulators.getManipulator(argument).handleContentChange(argument, newName);
    }
    return statement;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Binding leaves the statement as it is and returns it.
    return statement;
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Only a PyFile can be the target; any other element is rejected without running resolve.
    if (!(element instanceof PyFile) ) {
      return false;
    }
    return resolve() == element;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // No completion variants are offered for include file names.
    return new Object[0];
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o instanceof CythonIncludeReference) {
      final CythonIncludeReference that = (CythonIncludeReference)o;
      return this.statement.equals(that.getElement());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return statement.hashCode();
  }
}
