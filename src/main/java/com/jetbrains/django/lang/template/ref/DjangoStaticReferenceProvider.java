/*
 * Adds static-file references to HTML elements in Django templates where a Django tag or variable
 * is followed directly by path text, as in "{{ STATIC_URL }}css/a.css". Only modules with the
 * Django facet are handled. findPrefixTagAndElement scans the element's Django injections for the
 * first tag that yields a name. Only if that name is a known URL prefix is the text right after
 * the injection trimmed at the end of the URL and turned into a DjangoStaticFileReferenceSet. The
 * name then picks static or media roots.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.paths.PathReferenceProviderBase;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.DjangoTemplatePsiUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.util.DjangoTemplateUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoStaticReferenceProvider extends PsiReferenceProvider {
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    Module module = ModuleUtil.findModuleForPsiElement(element);
    // Past this check the facet exists, so the module is non-null, which the assert records.
    if (!DjangoFacet.isPresent(module)) return PsiReference.EMPTY_ARRAY;
    assert module != null;
    PsiFile file = element.getContainingFile();
    // Only template-language views split a file into HTML and Django parts, which the injection
    // lookup needs.
    if (file.getViewProvider() instanceof TemplateLanguageFileViewProvider) {
      TemplateLanguageFileViewProvider viewProvider = (TemplateLanguageFileViewProvider)file.getViewProvider();
      final Pair<String, PsiElement> pair = DjangoStaticReferenceProvider.findPrefixTagAndElement(element, viewProvider);
      if (pair != null && DjangoStaticFileReferenceSet.isUrlPrefix(pair.first)) {
        // The path text is the sibling that follows the injection, not a child of it.
        PsiElement text = pair.second.getNextSibling();
        // A closing attribute quote right after the injection, as in src="{{ STATIC_URL }}", means
        // no path follows.
        if (text != null && text instanceof XmlTokenImpl &&
            ((XmlTokenImpl)text).getTokenType() != XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
          String textString = text.getText();
          // A negative result from getLastPosOfURL keeps the whole text.
          int last = PathReferenceProviderBase.getLastPosOfURL(0, textString);
          if (last >= 0) textString = textString.substring(0, last);
          // The prefix name found in the tag becomes the set's prefix, which selects its roots.
          return new DjangoStaticFileReferenceSet(textString, pair.first, element, null).getAllReferences();
        }
      }
    }

    return PsiReference.EMPTY_ARRAY;
  }

  @Nullable
  private static Pair<String, PsiElement> findPrefixTagAndElement(PsiElement element, TemplateLanguageFileViewProvider provider) {
    PsiElement[] psiElements = element.getChildren();
    for (PsiElement psiElement : psiElements) {
      if (!(psiElement instanceof OuterLanguageElement)) continue;
      if (psiElement.getNode().getElementType() != DjangoTemplateTokenTypes.DJANGO_INJECTION_IN_HTML) continue;

      List<PsiElement> childElements = DjangoTemplatePsiUtil.findAllDjangoElementsInsideOuterLanguageElement(psiElement, provider);
      for (PsiElement djangoElement : childElements) {
        if (!(djangoElement instanceof DjangoTagElementImpl)) continue;

        // Tries the resolved variable's defining tag first, then the expression's variable, then
        // the tag's own name.
        String prefix = getPrefixTag(djangoElement);
        if (prefix == null) prefix = DjangoTemplatePsiUtil.getDjangoExpressionVariable((DjangoTagElementImpl)djangoElement);
        if (prefix == null) prefix = DjangoTemplateUtil.getTagName((DjangoTagElementImpl)djangoElement);

        if (prefix != null) return Pair.create(prefix, psiElement);
      }
    }
    return null;
  }

  @Nullable
  public static String getPrefixTag(PsiElement element) {
    DjangoVariableReferenceImpl var = PsiTreeUtil.findChildOfType(element, DjangoVariableReferenceImpl.class);
    if (var == null || var.getReference_2() == null) return null;
    PsiElement ref = var.getReference_2().resolve();
    if (ref != null) {
      DjangoTagElementImpl tagElement = PsiTreeUtil.getParentOfType(ref, DjangoTagElementImpl.class);
      if (tagElement != null) {
        String tagElementName = DjangoTemplateUtil.getTagName(tagElement);
        return tagElementName;
      }
    }
    return null;
  }
}
