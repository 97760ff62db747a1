/*
 * PSI element for a Django url template tag. It finds its argument and view children in the tree.
 * Through the view's URL name and the element's module, it looks up the matching URL model.
 */
package com.jetbrains.django.lang.template.tags;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.impl.DjangoUrlViewImpl;
import com.jetbrains.django.lang.template.psi.impl.url.arguments.DjangoUrlArgument;
import com.jetbrains.django.model.modelApi.DjangoUrlModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoUrlTag extends VariableDeclaringTagBase {
  /**
   * Shared zero-length array returned when the tag has no argument children, so callers of
   * getArguments never receive null.
   */
  private static final DjangoUrlArgument[] EMPTY_ARGUMENTS = new DjangoUrlArgument[0];

  public DjangoUrlTag(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "DjangoUrlTag";
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Template visitors get the url-specific callback; any other visitor falls back to the generic
    // element visit.
    if (visitor instanceof DjangoTemplateVisitor) {
      ((DjangoTemplateVisitor) visitor).visitUrlTag(this);
    } else {
      visitor.visitElement(this);
    }
  }

  /**
   * Returns arguments
   *
   * @return list of arguments
   */
  @NotNull
  public DjangoUrlArgument[] getArguments() {
    // Only direct children are collected, and PsiTreeUtil returns null rather than an empty array
    // when none match, hence the fallback below.
    DjangoUrlArgument[] children = PsiTreeUtil.getChildrenOfType(this, DjangoUrlArgument.class);
    return children != null ? children : EMPTY_ARGUMENTS;
  }

  /**
   * Returns url view
   *
   * @return url view
   */
  @Nullable
  public DjangoUrlViewImpl getUrlView() {
    return PsiTreeUtil.getChildOfType(this, DjangoUrlViewImpl.class);
  }

  /**
   * Each of three lookups can end the search early with null: a tag without a view child, a view
   * without a URL name, or an element that belongs to no module.
   */
  @Nullable
  public DjangoUrlModel findAssociatedUrl() {
    final DjangoUrlViewImpl urlView = getUrlView();
    if (urlView == null) {
      return null;
    }
    final String name = urlView.getUrlName();
    if (name == null) {
      return null;
    }
    final Module module = ModuleUtilCore.findModuleForPsiElement(this);
    if (module == null) {
      return null;
    }
    return DjangoUrlModel.getUrlByName(module, name);
  }
}
