/*
 * Completes Chameleon expression prefixes such as "python:" or "structure:" right after an
 * expression or attribute start delimiter. It finds the Chameleon token before the caret. If that
 * token is inside an unqualified reference, it looks at the token before the whole reference
 * instead. Each prefix is offered with its trailing colon, at a fixed priority.
 */
package com.jetbrains.pyramid.templates.completion;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.pyramid.templates.file.ChameleonFileViewProvider;
import com.jetbrains.pyramid.templates.lexer.ChameleonTokenTypes;
import com.jetbrains.pyramid.templates.psi.ChameleonReferenceExpression;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ChameleonPrefixTypesCompletionContributor extends CompletionContributor{
  /**
   * Expression type names, each offered with ':' appended. HashSet iteration gives no fixed order.
   */
  public static final Set<String> PREFIX_TYPES = Sets.newHashSet();
  static {
    PREFIX_TYPES.add("exists");
    PREFIX_TYPES.add("import");
    PREFIX_TYPES.add("load");
    PREFIX_TYPES.add("not");
    PREFIX_TYPES.add("python");
    PREFIX_TYPES.add("string");
    PREFIX_TYPES.add("structure");
  }

  private static final int DEFAULT_PRIORITY = 1;


  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile psiFile = parameters.getOriginalFile();
    FileViewProvider viewProvider = psiFile.getViewProvider();
    if (viewProvider instanceof ChameleonFileViewProvider) {
      // Offset minus one picks the token that ends at the caret.
      PsiElement elementAt = viewProvider.findElementAt(parameters.getOffset()-1, ChameleonLanguage.class);
      if (elementAt == null) return;

      ASTNode prevNode = elementAt.getNode();
      ChameleonReferenceExpression parentQualifier = PsiTreeUtil.getParentOfType(elementAt, ChameleonReferenceExpression.class);

      // For a partly typed bare name, such as "str" in "${str", the check moves to the token
      // before the reference. In that example it is the substitution delimiter, so prefixes are
      // still offered. Qualified references keep the caret token and so get nothing.
      if (parentQualifier != null && !parentQualifier.isQualified()) {
        PsiElement prev = parentQualifier.getPrevSibling();
        if (prev != null) prevNode = prev.getNode();
      }

      // Prefixes are only valid as the first thing after a delimiter, so any other preceding token
      // gives no entries.
      if (prevNode != null &&
          (prevNode.getElementType() == ChameleonTokenTypes.SUBSTITUTION_EXPR ||
           prevNode.getElementType() == ChameleonTokenTypes.ATTR_START_DELIM)) {
        for (String name: PREFIX_TYPES) {
          result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(name+":"), DEFAULT_PRIORITY));
        }
      }
    }
  }
}
