/*
 * Links a name listed in a Django load tag to the Python declaration of the tag or filter with
 * that name, inside the library file that a second reference on the same tag resolves to.
 * Resolution, completion and the result type all walk the library's registered tags and filters
 * through DjangoTagLibrary.processRegisteredTags. Resolution keeps the entry whose name equals the
 * member text. Completion collects every entry. Renaming swaps the member element for a generated
 * one.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.lang.template.DjangoTemplateElementGenerator;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.model.DjangoTagLibrary;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoLoadedNameReference extends BaseReference {
  private DjangoMemberNameImpl member;
  /**
   * Reference for the library name in the same load tag; the PyFile it resolves to is the only
   * source of names for resolution and completion here.
   */
  private DjangoLoadTagsReference tagLibReference;

  public DjangoLoadedNameReference(@NotNull DjangoLoadTag tag, @NotNull DjangoMemberNameImpl member, @NotNull DjangoLoadTagsReference tagLibReference) {
    super(tag);
    this.member = member;
    this.tagLibReference = tagLibReference;
  }

  @Override
  public TextRange getRangeInElement() {
    // Offsets are made relative to the load tag's text offset, because the reference belongs to
    // the tag while the highlighted text is the member. For example, a tag at 100 and a member
    // spanning 110–115 give the range 10–15.
    int start = this.getMemberNode().getStartOffset() - this.myElement.getTextOffset();
    int end = this.getMemberNode().getTextRange().getEndOffset() - this.myElement.getTextOffset();
    return new TextRange(start, end);
  }

  public ASTNode getMemberNode() {
    return this.member.getNode();
  }

  @Override
  public PsiElement resolve() {
    // Yields null when no registered tag or filter matches, otherwise the Python element that
    // registered the match.
    LoadedTag tag = this.resolveLoadedTag();
    return tag != null ? tag.getDeclaration() : null;
  }

  @Nullable
  public LoadedTag resolveLoadedTag() {
    // If the library reference does not resolve to a Python file, nothing is processed and the
    // method returns null.
    PsiElement tagLibElement = this.tagLibReference.resolve();
    final Ref<LoadedTag> res = Ref.create(null);
    if (tagLibElement instanceof PyFile) {
      DjangoTagLibrary.processRegisteredTags((PyFile)tagLibElement, new DjangoTagLibrary.TagProcessor() {
        @Override
        public void processTag(String name, PyElement declaration) {
          // The flag passed on records whether the match came from a tag (true) or a filter
          // (false).
          this.processName(name, declaration, true);
        }

        @Override
        public void processFilter(String name, PyElement declaration) {
          this.processName(name, declaration, false);
        }

        private void processName(String name, PyElement declaration, boolean isTag) {
          // Exact, case-sensitive comparison with the member text; on a match the processor is
          // marked done so processing of the library can stop.
          if (name.equals(DjangoLoadedNameReference.this.member.getText())) {
            res.set(new LoadedTag(name, declaration, isTag));
            this.setDone(true);
          }

        }
      });
    }

    return res.get();
  }

  @Override
  @NotNull
  public Object[] getVariants() {
    PsiElement tagLibElement = this.tagLibReference.resolve();
    final List<LookupElementBuilder> res = Lists.newArrayList();
    if (tagLibElement instanceof PyFile) {
      DjangoTagLibrary.processRegisteredTags((PyFile)tagLibElement, new DjangoTagLibrary.TagProcessor() {
        @Override
        public void processTag(String name, PyElement declaration) {
          this.addVariant(name, declaration);
        }

        @Override
        public void processFilter(String name, PyElement declaration) {
          this.addVariant(name, declaration);
        }

        private void addVariant(String name, PyElement declaration) {
          // Tags and filters are offered alike, each lookup item built from its declaration and
          // shown under its registered name.
          res.add(LookupElementBuilder.create(declaration, name));
        }
      });
    }

    return res.toArray();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // The member is replaced by a freshly generated loaded-name element carrying the new name, and
    // the element now in the tree is returned.
    PsiElement newMember = DjangoTemplateElementGenerator.getInstance(this.member.getProject()).createLoadedNameReference(newElementName);
    PsiElement replaced = this.member.replace(newMember);
    return replaced;
  }

  /**
   * Result of resolution: the matched name, the Python declaration that registered it, and whether
   * it is a tag or a filter.
   */
  public static class LoadedTag {
    private final String name;
    private final PyElement declaration;
    private final boolean tag;

    public LoadedTag(String name, PyElement declaration, boolean isTag) {
      this.name = name;
      this.declaration = declaration;
      this.tag = isTag;
    }

    public String getName() {
      return this.name;
    }

    public PyElement getDeclaration() {
      return this.declaration;
    }

    public boolean isTag() {
      return this.tag;
    }
  }
}
