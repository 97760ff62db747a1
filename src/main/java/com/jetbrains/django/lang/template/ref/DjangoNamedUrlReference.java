/*
 * Links a URL name written inside a Django template url view to the expression that names that URL
 * in the module's URL configuration. The name is read either from a template string literal, using
 * its unquoted value, or from a bare member name. Resolution goes through ResolveCache with this
 * object as its own resolver: resolve() returns the cached result, and the two-argument resolve
 * computes it. Completion lists the names of every URL in the module, and renaming rewrites the
 * element as a single-quoted string literal.
 */
package com.jetbrains.django.lang.template.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoUrlViewImpl;
import com.jetbrains.django.model.modelApi.DjangoUrlModel;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.python.templateLanguages.psi.TemplateStringLiteral;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoNamedUrlReference extends BaseReference implements ResolveCache.AbstractResolver<DjangoNamedUrlReference, Ref<PsiElement>> {

  /**
   * The same element passed to the base reference, kept here for name extraction and range
   * calculation.
   */
  private final PsiElement element;

  public DjangoNamedUrlReference(PsiElement rawString) {
    super(rawString);
    element = rawString;
  }

  @Nullable
  public static Pair<Boolean, String> getTypeAndStringValueFromElement(@NotNull PsiElement element) {
    DjangoUrlViewImpl urlView = PsiTreeUtil.getParentOfType(element, DjangoUrlViewImpl.class);
    if(urlView == null)
      return null;
    if(element instanceof TemplateStringLiteral)
      return Pair.create(true, ((TemplateStringLiteral)element).getStringValue());
    if(element instanceof DjangoMemberNameImpl)
      return Pair.create(false, element.getText());
    return null;
  }

  @Override
  public TextRange getRangeInElement() {
    // The range comes from searching the element text for the name. For example, the text 'home'
    // with quotes has the value home at index 1, giving the range 1–5.
    int indexOf = element.getText().indexOf(getUrlName());
    return new TextRange(indexOf, indexOf + getUrlName().length());
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    ResolveCache resolveCache = ResolveCache.getInstance(getElement().getProject());
    // Results are cached per reference; the empty Ref returned on failure makes this method return
    // null.
    Ref<PsiElement> resolve = resolveCache.resolveWithCaching(this, this, false, false);
    return resolve != null ? resolve.get() : null;
  }

  @NotNull
  @Override
  public Ref<PsiElement> resolve(@NotNull DjangoNamedUrlReference reference, boolean incompleteCode) {
    DjangoUrlViewImpl urlView = PsiTreeUtil.getParentOfType(getElement(), DjangoUrlViewImpl.class);
    // Only quoted url views resolve; an unquoted name gives an empty result.
    if(urlView == null || !urlView.isInQuotes())
      return (Ref<PsiElement>) new Ref();

    Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
    if(module == null)
      return (Ref<PsiElement>) new Ref();

    String name = getUrlName();
    // The lookup is limited to the module containing the template; no module, or no URL with this
    // name, gives an empty Ref.
    DjangoUrlModel url = DjangoUrlModel.getUrlByName(module, name);
    if(url == null)
      return (Ref<PsiElement>) new Ref();

    return new Ref<PsiElement>(url.getUrlNameExpression());
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) {
    // The new name is wrapped in single quotes so the generator builds a string literal, which
    // then replaces the whole element.
    DjangoStringLiteralImpl newLiteral = DjangoTemplateElementGenerator
      .getInstance(getElement().getProject())
      .createStringLiteral(String.format("'%s'", newElementName));

    return getElement().replace(newLiteral);
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
    if(module == null)
      return PsiReference.EMPTY_ARRAY;

    Set<DjangoUrlModel> urls = DjangoUrlModel.getAllUrls(module, null);
    List<String> names = new ArrayList<String>();
    // A URL model may carry several names; all of them are flattened into one list of plain
    // strings.
    for(DjangoUrlModel url : urls) {
      names.addAll(url.getUrlNames());
    }

    return names.toArray(new Object[names.size()]);
  }

  @NotNull
  private String getUrlName() {
    Pair<Boolean, String> defResult = getTypeAndStringValueFromElement(element);
    // Falls back to an empty string when the element yields no name, so callers never receive
    // null.
    String urlName = defResult != null && defResult.second != null ? defResult.second : "";
    return urlName;
  }
}
