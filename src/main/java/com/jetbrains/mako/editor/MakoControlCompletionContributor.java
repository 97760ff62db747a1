/*
 * Offers keyword completions on Mako control lines: the fixed keywords in PREDEFINED, plus closing
 * "end" keywords and elif/else for blocks that are still open. fillCompletionVariants first checks
 * that the Mako element just before the caret is a control token (isControlElement). It then takes
 * the typed prefix straight from the file text (getPrefixAt) and decides whether suggestions must
 * carry a leading '%'. After that it proposes closers for the enclosing MakoControlBlock and for
 * each earlier MakoControlStructure sibling. findPrecedingSibling is shared by both checks, so a
 * leaf that is a first child is compared with whatever precedes its parent.
 */
package com.jetbrains.mako.editor;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.mako.MakoFileViewProvider;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.mako.MakoTokenTypes;
import com.jetbrains.mako.psi.impl.MakoControlBlock;
import com.jetbrains.mako.psi.impl.MakoControlStructure;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MakoControlCompletionContributor extends CompletionContributor {

  /**
   * Keywords offered at any control position; a hash set, so the order they are added in is not
   * their insertion order.
   */
  public static final Set<String> PREDEFINED = Sets.newHashSet();

  static {
    PREDEFINED.add("if");
    PREDEFINED.add("for");
    PREDEFINED.add("while");
    PREDEFINED.add("def");
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    final PsiFile file = parameters.getOriginalFile();
    final FileViewProvider provider = file.getViewProvider();
    boolean startsWithLiteral = false;
    // Files with any other view provider get no suggestions from here.
    if (provider instanceof MakoFileViewProvider) {
      PsiElement element = provider.findElementAt(parameters.getOffset() - 1, MakoLanguage.class);
      if (element == null || !isControlElement(element)) return;
      // The prefix keeps a typed '%', so it can only match lookups that also start with '%'.
      String prefix = getPrefixAt(parameters.getOffset(), file);
      if (prefix.length() > 0) {
        result = result.withPrefixMatcher(prefix);
      }
      // Decides whether every lookup string needs a leading '%': either the control text lacks "%
      // " after the percent sign, or plain text follows a lone "%" sibling. Example: typing "%fo"
      // gives prefix "%fo", sets the flag, and yields "%for", which that prefix matches.
      if (element.getNode().getElementType() == MakoTokenTypes.CONTROL_STRUCTURE && !element.getText().startsWith("% ") ||
        element.getNode().getElementType() == MakoTokenTypes.TEMPLATE_CHARACTERS  && "%".equals(findPrecedingSibling(element).getText())) {
        startsWithLiteral = true;
      }
      for (String predefined : PREDEFINED) {
        result.addElement(LookupElementBuilder.create(startsWithLiteral? '%' + predefined : predefined));
      }
      // Closers for the enclosing block are skipped when the caret element is the block's own
      // first child, which is its opening line.
      MakoControlBlock parent = PsiTreeUtil.getParentOfType(element, MakoControlBlock.class);
      if (parent != null) {
        String typeName = parent.getType();
        if (typeName != null && !StringUtil.isEmptyOrSpaces(typeName) && parent.getFirstChild() != element) {
          result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "end" + typeName));
          if ("if".equals(typeName)) {
            result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "elif"));
            result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "else"));
          }
        }
      }
      // Walks backward over earlier control structures at the same level; each one that is not
      // elif/else yields "end" plus its type, and an "if" also yields elif and else.
      MakoControlStructure sibling = PsiTreeUtil.getPrevSiblingOfType(findPrecedingSibling(element), MakoControlStructure.class);
      while (sibling != null) {
        String typeName = sibling.getType();
        if (!"elif".equals(typeName) && !"else".equals(typeName)) {
          if (!StringUtil.isEmptyOrSpaces(typeName)) {
            result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "end" + typeName));
          }
          if ("if".equals(sibling.getType())) {
            result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "elif"));
            result.addElement(LookupElementBuilder.create((startsWithLiteral? "%" : "") + "else"));
          }
        }
        sibling = PsiTreeUtil.getPrevSiblingOfType(sibling, MakoControlStructure.class);
      }
    }
  }

  /**
   * True for control-structure and control-end tokens, or for plain template text directly after a
   * control structure.
   */
  private static boolean isControlElement(PsiElement element) {
    if (element.getNode().getElementType() == MakoTokenTypes.CONTROL_STRUCTURE) return true;
    if (element.getNode().getElementType() == MakoTokenTypes.CONTROL_STRUCTURE_END) return true;
    if (element.getNode().getElementType() == MakoTokenTypes.TEMPLATE_CHARACTERS) {
      final PsiElement sibling = findPrecedingSibling(element);
      if (sibling instanceof MakoControlStructure) return true;
    }
    return false;
  }

  /**
   * Falls back to the parent's previous sibling when the element has none of its own; the result
   * can still be null.
   */
  private static PsiElement findPrecedingSibling(PsiElement element) {
    PsiElement sibling = element.getPrevSibling();
    if (sibling == null && element.getParent() != null) {
      sibling = element.getParent().getPrevSibling();
    }
    return sibling;
  }

  private static String getPrefixAt(int offset, PsiFile file) {
    // Steps back so scanning starts at the character before the caret, then collects letters,
    // digits and '%' leftwards until another character or the file start. Example: "% en" with the
    // caret after "n" gives "en".
    if (offset > 0) --offset;
    final String text = file.getText();
    StringBuilder sb = new StringBuilder();
    while (offset >= 0 && (Character.isLetterOrDigit(text.charAt(offset))|| text.charAt(offset) == '%')) {
      sb.insert(0, text.charAt(offset));
      offset--;
    }
    return sb.toString();
  }
}
