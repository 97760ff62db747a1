/*
 * Base for references that cover the content of a Python string literal holding a dotted path.
 * Subclasses resolve the reference and name its kind for the error message. This class fixes the
 * range to the string's content, renames by rewriting the last dotted part, offers no completion
 * variants and reports unresolved paths as weak warnings.
 */
package com.jetbrains.django.ref;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PsiReferenceEx;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;

public abstract class DjangoStringLiteralReference extends BaseReference implements PsiReferenceEx {
  protected final String myPath;

  public DjangoStringLiteralReference(@NotNull PsiElement element, String path) {
    super(element);
    myPath = path;
  }

  public TextRange getRangeInElement() {
    return PythonStringUtil.getTextRange(myElement);
  }

  public PsiElement handleElementRename(@NotNull String newElementName) {
    if (myElement instanceof PyStringLiteralExpression) {
      final PyStringLiteralExpression literalExpression = (PyStringLiteralExpression)myElement;
      // Only the text after the last "." changes. For example, renaming to "home" in
      // "app.views.index" gives "app.views.home", which is built back into a literal without
      // re-escaping.
      final String newPath = PythonStringUtil.replaceLastSuffix(literalExpression.getText(), ".", newElementName);
      return literalExpression.replace(PyElementGenerator.getInstance(literalExpression.getProject()).createStringLiteralAlreadyEscaped(newPath));
    }
    // Only string literals can be rewritten here; any other element type fails the rename.
    throw new IllegalStateException("Unsupported element: " + myElement);
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  public HighlightSeverity getUnresolvedHighlightSeverity(final TypeEvalContext context) {
    return HighlightSeverity.WEAK_WARNING;
  }

  public String getUnresolvedDescription() {
    // Combines the subclass's kind word with the stored path, not the literal's current text.
    return "Can't resolve " + getReferenceTypeMsg() + " '" + myPath + "'";
  }
  
  protected abstract String getReferenceTypeMsg();
}
