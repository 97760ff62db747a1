/*
 * Static helpers that link the Django template PSI tree with the other-language tree of the same
 * file, and that answer small questions about elements. The
 * findAllDjangoElementsInsideOuterLanguageElement overloads find the leaf at an element's offset
 * in a second tree. The Inner method then climbs from that leaf with biggestElementInside, which
 * uses containsButNotEqual, and walks siblings to collect the nodes covering the element's range.
 * The remaining helpers test for outer template-character nodes, whitespace and comments, read a
 * tag's first variable name, and map injected fragments back to their host and template file. The
 * class holds no state.
 */
package com.jetbrains.django.lang.template.psi;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoOuterLanguageElement;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTemplatePsiUtil
{
  private DjangoTemplatePsiUtil()
  {
  }

  /**
   * Both checks must pass: the PSI must be a DjangoOuterLanguageElement, and the node's type must
   * be the same TEMPLATE_CHARACTERS instance, since types are compared by identity.
   */
  public static boolean isTemplateCharacters(@NotNull ASTNode child)
  {
    if (!(child.getPsi() instanceof DjangoOuterLanguageElement))
    {
      return false;
    }
    if (child.getElementType() != DjangoTemplateTokenTypes.TEMPLATE_CHARACTERS)
    {
      return false;
    }
    return true;
  }

  /**
   * Strict containment. For example, [0,10) against [2,5) gives true, [0,10) against itself gives
   * false, and [2,5) against [0,10) gives false.
   */
  public static boolean containsButNotEqual(@NotNull TextRange biggerRange, @NotNull TextRange smallerRange)
  {
    if (!biggerRange.contains(smallerRange))
    {
      return false;
    }
    if (biggerRange.equals(smallerRange))
    {
      return false;
    }
    return true;
  }

  /**
   * Climbs up from djangoElement as long as its parent exists, is not the XML document,
   * has a text range and does not strictly contain the range of element.
   */
  @NotNull
  public static PsiElement biggestElementInside(@NotNull PsiElement element, @NotNull PsiElement djangoElement)
  {
    // Example: the element is [10,30) and the start leaf is [10,12). The parent [10,20) does not
    // contain the element, so the climb goes on. The next parent [10,30) is equal, not strict, so
    // it goes on again. At a parent [0,50), which strictly contains the element, it stops and
    // returns the [10,30) node.
    while (
      djangoElement.getParent() != null &&
      !(djangoElement.getParent() instanceof XmlDocument) &&
      djangoElement.getParent().getTextRange() != null &&
      !containsButNotEqual(djangoElement.getParent().getTextRange(), element.getTextRange())
      )
    {
      djangoElement = djangoElement.getParent();
    }

    return djangoElement;
  }

  public static List<PsiElement> findAllDjangoElementsInsideOuterLanguageElement(PsiElement element,
                                                                                 TemplateLanguageFileViewProvider provider)
  {
    // If the provider has no PSI for its base language, an empty list is returned.
    PsiFile htmlFile = provider.getPsi(provider.getBaseLanguage());
    if (htmlFile == null)
    {
      return Lists.newArrayList();
    }
    // The lookup uses the start of the element's text range.
    PsiElement startElement = htmlFile.findElementAt(element.getTextRange().getStartOffset());
    return findAllDjangoElementsInsideOuterLanguageElementInner(element, startElement);
  }

  public static List<PsiElement> findAllDjangoElementsInsideOuterLanguageElement(PsiElement element,
                                                                                 PsiElement templateFileElement)
  {

    // getTextOffset can differ from the range start, for example on named elements, so the start
    // leaf may differ from the one the provider overload would find.
    PsiElement startElement = templateFileElement.findElementAt(element.getTextOffset());
    return findAllDjangoElementsInsideOuterLanguageElementInner(element, startElement);
  }

  public static List<PsiElement> findAllDjangoElementsInsideOuterLanguageElementInner(PsiElement element,
                                                                                      PsiElement startElement)
  {
    List<PsiElement> result = Lists.newArrayList();
    PsiElement el = biggestElementInside(element, startElement);
    // The walk stops at the first sibling whose end passes the element's end, so a node that
    // overlaps the end is left out. For example, with element [10,30) and siblings [10,20),
    // [20,30), [30,40), the first two are returned.
    while (el != null && el.getTextRange().getEndOffset() <= element.getTextRange().getEndOffset())
    {
      result.add(el);
      el = el.getNextSibling();
    }
    return result;
  }

  @Nullable
  public static String getDjangoExpressionVariable(DjangoTagElementImpl tagElement)
  {
    // findChildOfType searches all descendants, so this is the first variable reference anywhere
    // in the tag, or null if the tag has none.
    DjangoVariableReferenceImpl variableRef = PsiTreeUtil.findChildOfType(tagElement, DjangoVariableReferenceImpl.class);
    if (variableRef != null)
    {
      return variableRef.getName();
    }
    return null;
  }

  public static boolean isWhiteSpace(PsiElement el)
  {
    // Empty or blank text counts, and so does any comment, whatever its text.
    return el.getText().trim().length() == 0 || el instanceof PsiComment || el instanceof PsiWhiteSpace;
  }

  public static PsiElement getInjectedHostOrElement(@NotNull PsiElement element) {
    // An element in an injected fragment is replaced by its host in the enclosing file. Any other
    // element is returned unchanged.
    PsiLanguageInjectionHost injectionHost = InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);
    return injectionHost != null ? injectionHost : element;
  }

  @NotNull
  public static PsiFile getContainingFile(@NotNull PsiElement el) {
    // The host's file, not the injected fragment's file, is passed to getDjangoTemplateFile.
    return DjangoTemplateLanguage.getDjangoTemplateFile(getInjectedHostOrElement(el).getContainingFile());
  }
}
