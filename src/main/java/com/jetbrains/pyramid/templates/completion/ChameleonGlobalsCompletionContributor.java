/*
 * Offers the global name "request" as a completion in Chameleon templates. The Chameleon token
 * just before the caret is found through the file's Chameleon view provider. The name is added
 * only when that token is itself an expression or attribute start delimiter, or sits inside an
 * unqualified reference expression. Files with any other view provider get nothing.
 */
package com.jetbrains.pyramid.templates.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.file.ChameleonFileViewProvider;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonReferenceExpression;

import org.jetbrains.annotations.NotNull;

public class ChameleonGlobalsCompletionContributor extends CompletionContributor {

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile psiFile = parameters.getOriginalFile();
    FileViewProvider viewProvider = psiFile.getViewProvider();
    if (viewProvider instanceof ChameleonFileViewProvider) {
      // Looks at offset minus one so that the token ending at the caret is found, rather than
      // whatever follows it.
      PsiElement elementAt = viewProvider.findElementAt(parameters.getOffset()-1, ChameleonLanguage.class);
      if (elementAt == null) return;

      ASTNode prevNode = elementAt.getNode();
      ChameleonReferenceExpression parentQualifier = PsiTreeUtil.getParentOfType(elementAt, ChameleonReferenceExpression.class);
      // True when the caret is right after an expression or attribute start delimiter, with no
      // identifier typed yet.
      boolean insideDelim = prevNode != null &&
                            (prevNode.getElementType() == ChameleonTokenTypes.SUBSTITUTION_EXPR || prevNode.getElementType() == ChameleonTokenTypes.ATTR_START_DELIM);

      // Skips qualified references such as "a.b", so the global is only offered as a bare leading
      // name or right after a delimiter.
      if ((parentQualifier == null || parentQualifier.isQualified()) && !insideDelim)
        return;

      //GLOBALS
      result.addElement(LookupElementBuilder.create("request").withIcon(PlatformIcons.VARIABLE_ICON));
    }
  }
}
