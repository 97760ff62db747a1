/*
 * Offers web2py template keywords while a template tag is being typed. The element just before the
 * caret is found in the Web2Py language tree. The keywords apply only when that element is the
 * tag-start token itself, or when the leaf before it is the tag start, which is the case once a
 * word has been partly typed. Template keywords from PREDEFINED are offered there in every case.
 * The Python keywords are added only when the element is not inside a Web2PyTag. Every entry is
 * bold and has the same priority.
 */
package com.jetbrains.web2py.templates.completion;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.web2py.templates.Web2PyLanguage;
import com.jetbrains.web2py.templates.file.Web2PyFileViewProvider;
import com.jetbrains.web2py.templates.lexer.Web2PyTokenTypes;
import com.jetbrains.web2py.templates.psi.Web2PyTag;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class Web2PyKeywordCompletionContributor extends CompletionContributor {

  /**
   * Both sets are public and mutable, and the static block below fills them.
   */
  public static final Set<String> PREDEFINED = Sets.newHashSet();
  public static final Set<String> PREDEFINED_PYTHON = Sets.newHashSet();
  /**
   * The same priority is given to every keyword, so none of these entries outranks another.
   */
  private static final int PRIORITY = 1;

  static {
    PREDEFINED.add("end");
    PREDEFINED.add("block");
    PREDEFINED.add("super");
    PREDEFINED.add("extend");
    PREDEFINED.add("include");

    PREDEFINED_PYTHON.add("for");
    PREDEFINED_PYTHON.add("if");
    PREDEFINED_PYTHON.add("elif");
    PREDEFINED_PYTHON.add("else");
    PREDEFINED_PYTHON.add("pass");
    PREDEFINED_PYTHON.add("try");
    PREDEFINED_PYTHON.add("except");
    PREDEFINED_PYTHON.add("finally");
    PREDEFINED_PYTHON.add("def");
    PREDEFINED_PYTHON.add("return");
    PREDEFINED_PYTHON.add("while");
    PREDEFINED_PYTHON.add("continue");
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile originalFile = parameters.getOriginalFile();

    final FileViewProvider viewProvider = originalFile.getViewProvider();
    // Only files whose view provider is the web2py template provider get these keywords.
    if (!(viewProvider instanceof Web2PyFileViewProvider)) return;
    // The element looked up is the one just before the caret, because the caret offset sits after
    // the text being typed.
    PsiElement hashQuote = viewProvider.findElementAt(parameters.getOffset() - 1, Web2PyLanguage.class);
    if (hashQuote != null) {
      PsiElement prev = PsiTreeUtil.prevLeaf(hashQuote);
      Web2PyTag templateFromTag = PsiTreeUtil.getParentOfType(hashQuote, Web2PyTag.class);
      IElementType elementType = hashQuote.getNode().getElementType();
      // This covers a partly typed keyword: the element before the caret is the word, and its
      // previous leaf is the tag start.
      boolean afterTagStart = prev != null && prev.getNode().getElementType() == Web2PyTokenTypes.WEB2PY_TAG_START;
      if (elementType == Web2PyTokenTypes.WEB2PY_TAG_START || afterTagStart) {
        for (String p : PREDEFINED) {
          result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(p).bold(), PRIORITY));
        }
      }
      // Inside a Web2PyTag only the template keywords apply, so the method returns before the
      // Python keywords are added.
      if (templateFromTag != null) return;
      if (elementType == Web2PyTokenTypes.WEB2PY_TAG_START || afterTagStart) {
        for (String p : PREDEFINED_PYTHON) {
          result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(p).bold(), PRIORITY));
        }
      }
    }
  }
}
