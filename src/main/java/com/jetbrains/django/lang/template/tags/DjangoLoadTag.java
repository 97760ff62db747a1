/*
 * PSI element for a load tag that supplies references for the loaded libraries and, in the `names
 * from library` form, for each imported name. Without a FROM element, every direct MEMBER child
 * counts as a library. With one, only the member expression right after it counts, and the member
 * expressions before it are the loaded names. getReferences puts the library references first and
 * ties each name reference to the first library reference.
 */
package com.jetbrains.django.lang.template.tags;

import com.google.common.collect.Lists;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.DjangoTemplateVisitor;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoFromExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.ref.DjangoLoadTagsReference;
import com.jetbrains.django.lang.template.ref.DjangoLoadedNameReference;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoLoadTag extends DjangoTag {

  /**
   * Used by getLibraryMembers to select the direct MEMBER children when there is no from clause.
   */
  private static final TokenSet memberTokens = TokenSet.create(DjangoTemplateElementTypes.MEMBER);

  public DjangoLoadTag(@NotNull final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public String toString() {
    return "DjangoLoadTag";
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    ASTNode[] members = getLibraryMembers();
    List<PsiReference> names = Lists.newArrayList();
    for (ASTNode name: members)
      names.add(new DjangoLoadTagsReference(this, name));

    List<DjangoMemberNameImpl> loadedNames = getLoadedNames();
    // Name references need a library reference to resolve against, so they are added only when a
    // library was found; `a b from` yields no references at all.
    if (loadedNames != null && names.size() > 0) {
      PsiReference ref = names.get(0);
      for (DjangoMemberNameImpl loadedName: loadedNames) {
        names.add(new DjangoLoadedNameReference(this, loadedName, (DjangoLoadTagsReference)ref));
      }
    }
    return names.toArray(new PsiReference[names.size()]);
  }

  public ASTNode[] getLibraryMembers() {
    DjangoFromExpressionImpl fromExpression = PsiTreeUtil.findChildOfType(this, DjangoFromExpressionImpl.class);
    if (fromExpression == null)
      return getNode().getChildren(memberTokens);

    // Whitespace is skipped so that `from lib` finds lib; anything else directly after FROM yields
    // no library.
    PsiElement sibling = fromExpression.getNextSibling();
    while (sibling instanceof PsiWhiteSpace)
      sibling = sibling.getNextSibling();

    return
      sibling instanceof DjangoMemberExpressionImpl
      ? new ASTNode[]{sibling.getNode()}
      : new ASTNode[0];

  }

  /**
   * Returns null when there is no from clause, and otherwise the member names in source order.
   */
  @Nullable
  public List<DjangoMemberNameImpl> getLoadedNames() {
    DjangoFromExpressionImpl fromExpression = PsiTreeUtil.findChildOfType(this, DjangoFromExpressionImpl.class);
    List<DjangoMemberNameImpl> result = Lists.newArrayList();
    if (fromExpression != null) {
      PsiElement sibling = fromExpression;
      // Walks backwards from FROM over member expressions, skipping whitespace, and stops at the
      // first other element or at the start. The list is then reversed, so `a b from lib` gives
      // [a, b].
      do {
        sibling = sibling.getPrevSibling();
        while (sibling instanceof PsiWhiteSpace)
          sibling = sibling.getPrevSibling();

        if (!(sibling instanceof DjangoMemberExpressionImpl))
          break;

        DjangoMemberNameImpl name = PsiTreeUtil.getChildOfType(sibling, DjangoMemberNameImpl.class);
        result.add(name);
      } while (true);
      Collections.reverse(result);
      return result;
    }
    return null;
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Template visitors get the load-tag callback; other visitors see a plain element.
    if (visitor instanceof DjangoTemplateVisitor)
      ((DjangoTemplateVisitor)visitor).visitLoadTag(this);
    else
      visitor.visitElement(this);
  }

}
