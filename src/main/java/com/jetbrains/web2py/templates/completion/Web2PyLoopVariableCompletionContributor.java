/*
 * Suggests the names used in "for" tags of a web2py template as variable completions. It runs only
 * when the position just before the caret holds a Web2PyExprReference or an "=" token. It then
 * walks every Web2PyTag in the whole file and, for each tag named "for", offers the name of each
 * reference expression inside it with the variable icon. The scan does not depend on the caret's
 * position, so names from loops after the caret, or from loops that do not enclose it, are offered
 * too.
 */
package com.jetbrains.web2py.templates.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.jetbrains.python.PyTokenTypes;
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.file.Web2PyFileViewProvider;
import com.jetbrains.web2py.templates.psi.Web2PyReferenceExpression;
import com.jetbrains.web2py.templates.psi.Web2PyTag;
import com.jetbrains.web2py.templates.ref.Web2PyExprReference;

import org.jetbrains.annotations.NotNull;

public class Web2PyLoopVariableCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile originalFile = parameters.getOriginalFile();
    final FileViewProvider viewProvider = originalFile.getViewProvider();
    if (!(viewProvider instanceof Web2PyFileViewProvider)) return;
    // Both lookups use the offset before the caret, so they see the token just typed.
    PsiReference ref = viewProvider.findReferenceAt(parameters.getOffset() - 1, Web2PyLanguage.INSTANCE);
    PsiElement eq = viewProvider.findElementAt(parameters.getOffset() - 1, Web2PyLanguage.INSTANCE);
    // If neither a template expression reference nor an "=" sits before the caret, no names are
    // suggested.
    if (!(ref instanceof Web2PyExprReference) && !(eq != null && eq.getNode().getElementType() == PyTokenTypes.EQ)) return;
    for (Web2PyTag tag : PsiTreeUtil.findChildrenOfType(originalFile, Web2PyTag.class)) {
      if ("for".equals(tag.getName())) {
        // Every reference expression in the tag is offered, not only the loop target, and a name
        // found in several tags is added once per occurrence.
        for (Web2PyReferenceExpression expression : PsiTreeUtil.findChildrenOfType(tag, Web2PyReferenceExpression.class)) {
          String name = expression.getName();
          // Expressions without a name are skipped, since a lookup element needs text.
          if (name != null) {
            result.addElement(LookupElementBuilder.create(name).withIcon(PlatformIcons.VARIABLE_ICON));
          }
        }
      }
    }
  }
}
