/*
 * Template macro that proposes names of Django template variables. `findVariables` walks the whole
 * template PSI tree and feeds each variable-declaring tag's declarations to a completion
 * processor. It then adds the variables known from the template's context parameters.
 * `calculateResult` inserts the first collected name, and `calculateLookupItems` shows all of
 * them. It repeats the same metadata as `DjangoMacroBase`, but gathers its own variants.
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
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateContextType;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.model.TemplateParametersEvaluator;
import com.jetbrains.django.ref.VariableReference;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DjangoVariableMacro extends Macro {
  public String getName() {
    return "djangoVariable";
  }

  public String getPresentableName() {
    return "djangoVariable()";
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
    // An empty set comes back when the file is not a Django template, so this also covers
    // non-template files.
    Collection<LookupElement> result = findVariables(context);
    if (result.isEmpty()) {
      return null;
    }
    final LookupElement lookupItem = result.iterator().next();
    return new TextResult(lookupItem.getLookupString());
  }

  /**
   * Results come from two sources: declarations found by walking the template tree, and the
   * template's context parameters.
   */
  private static Collection<LookupElement> findVariables(ExpressionContext context) {
    PsiFile file = PsiDocumentManager.getInstance(context.getProject()).getPsiFile(context.getEditor().getDocument());
    // Only files whose view provider is the Django template provider are searched; any other file,
    // or a missing one, gives no candidates.
    if ((file == null) || !(file.getViewProvider() instanceof DjangoTemplateFileViewProvider)) return Collections.emptySet();
    final VariableReference.CompletionProcessor processor = new VariableReference.CompletionProcessor();
    final PsiFile templateFile = DjangoTemplateLanguage.getDjangoTemplateFile(file);
    // The view-provider check above is relied on to guarantee that a Django template file exists
    // here.
    assert templateFile != null;
    // This is the variable-declaring tag that encloses the caret, or null when the caret is not
    // inside one.
    final VariableDeclaringTag tagRef = PsiTreeUtil.getParentOfType(file.findElementAt(context.getStartOffset()), VariableDeclaringTag.class);
    // collect variables declared by tags other than the one at the caret
    templateFile.accept(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // Comparing by identity skips only the tag under the caret, so a variable being declared
        // at the caret is not offered back to itself.
        if (element instanceof VariableDeclaringTag && element != tagRef) {
          element.processDeclarations(processor, ResolveState.initial(), null, element);
        }
        // The superclass call descends into children; without it only the file's top-level element
        // would be visited.
        super.visitElement(element);
      }
    });
    // The processor's result is a `Set`, so a context variable equal to an already collected
    // declaration appears only once after `addAll`.
    Set<LookupElement> result = processor.getResult();
    result.addAll(TemplateParametersEvaluator.getTemplateContext(templateFile));
    return result;
  }

  /**
   * This returns the same candidates as `calculateResult` uses, as an array for the lookup popup.
   */
  public LookupElement[] calculateLookupItems(@NotNull Expression[] params, ExpressionContext context) {
    Collection<LookupElement> result = findVariables(context);
    return result.toArray(new LookupElement[result.size()]);
  }
}
