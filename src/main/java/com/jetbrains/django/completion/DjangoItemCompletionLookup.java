/*
 * Wraps a PSI element as a completion item whose lookup and display text is the element's name, or
 * its source text when it is not a named element, and which shows the element's icon. When the
 * item stands for a Python file, a trailing ".py" is stripped from the inserted text.
 */
package com.jetbrains.django.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.jetbrains.python.psi.PyFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookup item for a PSI element, shown by its name or text
 */
public class DjangoItemCompletionLookup extends LookupElement {
  private final String lookupString;
  private final PsiElement psiElement;

  public DjangoItemCompletionLookup(PsiElement psiElement) {
    this.psiElement = psiElement;
    // Read once and stored, so the item keeps the text the element had when the item was created.
    lookupString = getNameOrText(psiElement);
  }

  @Nullable
  private static String getNameOrText (PsiElement element) {
    if (element instanceof PsiNamedElement)
      return ((PsiNamedElement)element).getName();
    return element.getText();
  }

  @Override
  public void handleInsert(InsertionContext context) {
     // Example: inserting views.py leaves views in the document, because the three characters
     // before the tail offset equal ".py" and are deleted; any other ending is left untouched.
     if (psiElement instanceof PyFile) {
       int endOffset = context.getTailOffset();
       String text = context.getDocument().getText(TextRange.create(endOffset-3, endOffset));
       if (".py".equals(text)) {
         context.getDocument().deleteString(endOffset-3, endOffset);
       }
     }
  }

  @NotNull
  @Override
  public String getLookupString() {
    return lookupString;
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
    // Flag value 0 asks for the icon with no extra flags.
    presentation.setIcon(psiElement.getIcon(0));
  }

  public static DjangoItemCompletionLookup create(PsiElement psiElement) {
    return new DjangoItemCompletionLookup(psiElement);
  }
}
