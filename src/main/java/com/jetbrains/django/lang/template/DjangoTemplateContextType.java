/*
 * Enables live templates in Django template files only where the element at the offset is a Django
 * tag name token or plain XML text data.
 */
package com.jetbrains.django.lang.template;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTokenType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateContextType extends TemplateContextType {
  @NotNull
  private static final Set<IElementType> contextTokenTypes = Sets.<IElementType>newHashSet(
    DjangoTemplateTokenTypes.DJANGO_TAG_NAME, XmlTokenType.XML_DATA_CHARACTERS);

  /**
   * Registers the context under the id "Django" with a display name for users.
   */
  protected DjangoTemplateContextType() {
    super("Django", "Django Templates");
  }

  @Override
  public boolean isInContext(@NotNull final PsiFile file, final int offset) {
    // A file not served by the Django template view provider, or an offset whose element is not a
    // leaf token, yields false.
    if (file.getViewProvider() instanceof DjangoTemplateFileViewProvider) {
      final PsiElement elementAtOffset = PsiUtilCore.getElementAtOffset(file, offset);
      if (elementAtOffset instanceof LeafPsiElement) {
        final IElementType tokenType = ((LeafPsiElement)elementAtOffset).getElementType();
        return contextTokenTypes.contains(tokenType);
      }
    }
    return false;
  }
}
