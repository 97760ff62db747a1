/*
 * Base for Django template macros that take their candidates from a subclass-supplied list of
 * lookup elements. Both `calculateResult` and `calculateLookupItems` find the PSI file for the
 * editor's document and pass it, with the template's start offset, to the abstract
 * `calculateVariants`. The first variant becomes the inserted text, and the whole collection
 * becomes the popup list. The macro is offered only in Django template contexts.
 */
package com.jetbrains.django.lang.template.macros;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.lang.template.DjangoTemplateContextType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class DjangoMacroBase extends Macro {
  public String getPresentableName() {
    return getName() + "()";
  }

  @NotNull
  public String getDefaultValue() {
    return "a";
  }

  public boolean isAcceptableInContext(TemplateContextType context) {
    return (context instanceof DjangoTemplateContextType);
  }

  @Override
  public Result calculateResult(@NotNull Expression[] params, ExpressionContext context) {
    // The variants are computed again on every call; nothing is cached between `calculateResult`
    // and `calculateLookupItems`.
    Collection<LookupElement> result = calculateVariants(PsiDocumentManager.getInstance(context.getProject()).getPsiFile(
      context.getEditor().getDocument()), context.getStartOffset());
    // With no variants there is no text to insert, so null is returned instead of an empty
    // `TextResult`.
    if (result.isEmpty()) {
      return null;
    }
    // Which element is first depends on the iteration order of the collection the subclass
    // returns.
    final LookupElement lookupItem = result.iterator().next();
    return new TextResult(lookupItem.getLookupString());
  }

  /**
   * Subclasses return the candidates for the given file and caret offset; returning an empty
   * collection makes `calculateResult` yield null.
   */
  protected abstract Collection<LookupElement> calculateVariants(PsiFile psiFile, int offset);

  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    Collection<LookupElement> result = calculateVariants(PsiDocumentManager.getInstance(context.getProject()).getPsiFile(
      context.getEditor().getDocument()), context.getStartOffset());
    return result.toArray(new LookupElement[result.size()]);
  }
}
