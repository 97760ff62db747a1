/*
 * Handles Enter when the caret sits between a Django opening tag and its matching closing tag on
 * the same line, as in {% block %}|{% endblock %}. In that case it runs the default Enter action
 * itself and asks for forced indentation, so the new line between the tags is indented. In every
 * other case it returns Continue, leaving Enter to the other delegates.
 */
package com.jetbrains.django.lang.template.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateFileViewProvider;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.django.util.DjangoTemplateUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EnterBetweenDjangoTagsHandler extends EnterHandlerDelegateAdapter {
  @Override
  public EnterHandlerDelegate.Result preprocessEnter(@NotNull final PsiFile file,
                                @NotNull final Editor editor,
                                @NotNull final Ref<Integer> caretOffset,
                                @NotNull final Ref<Integer> caretAdvance,
                                @NotNull final DataContext dataContext,
                                final EditorActionHandler originalHandler) {
    if (file.getViewProvider() instanceof DjangoTemplateFileViewProvider) {
      // Only the Django template PSI tree is checked, and the caret offset is read before any text
      // changes.
      if (isCaretBetweenPairedTags(file.getViewProvider().getPsi(DjangoTemplateLanguage.INSTANCE), caretOffset.get())) {
        originalHandler.execute(editor, dataContext);
        // The original handler has already inserted the line break, so this result forces
        // indentation instead of inserting a second one.
        return EnterHandlerDelegate.Result.DefaultForceIndent;
      }
    }
    return EnterHandlerDelegate.Result.Continue;
  }

  private static boolean isCaretBetweenPairedTags(PsiFile file, int offset) {
    if (file == null) return false;

    PsiElement current = file.findElementAt(offset);
    // If the element at the caret already spans a line break, the caret is not between tags on one
    // line.
    if (current == null || containsLineBreak(current)) {
      return false;
    }

    // skip whitespace that stays on the same line
    current = current.getNextSibling();
    while (current != null && current instanceof PsiWhiteSpace && !containsLineBreak(current)) {
      current = current.getNextSibling();
    }

    if (current instanceof OuterLanguageElement) {
      // Across a language boundary, the first injected element stands in for the outer-language
      // element, so the tag lookup can continue.
      List<PsiElement> injectedEls = PsiTreeUtil.getInjectedElements((OuterLanguageElement)current);
      if (injectedEls.size() > 0) {
        current = injectedEls.get(0);
      }
    }
    
    // The candidate closing tag is the tag element that encloses the first non-whitespace sibling
    // after the caret.
    DjangoTagElementImpl closeTag = PsiTreeUtil.getParentOfType(current, DjangoTagElementImpl.class);
    if (closeTag == null) {
      return false;
    }
    String name = DjangoTemplateUtil.getTagName(closeTag);

    PsiElement prev = closeTag;
    // The loop goes backwards over whitespace, which may include line breaks, to reach the element
    // just before the closing tag.
    do {
      prev = prev.getPrevSibling();
    } while (prev != null && DjangoTemplatePsiUtil.isWhiteSpace(prev));

    // A closing tag whose name cannot be resolved is rejected. Otherwise the preceding element
    // must be a tag that the project's tag library pairs with this closing tag.
    return name != null && prev instanceof DjangoTagElementImpl &&
           TagLibrary.getInstance(prev.getProject()).isPair((DjangoTagElementImpl)prev, closeTag);
  }

  private static boolean containsLineBreak(PsiElement e) {
    // Only "\n" is checked, so a lone "\r" does not count as a line break here.
    return e.getText().contains("\n");
  }
}
