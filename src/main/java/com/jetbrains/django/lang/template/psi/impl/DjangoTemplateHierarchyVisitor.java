/*
 * Walks a template and notes the target of its first extends tag. After the template's own
 * children are done, the walk continues into that file, which climbs the extends chain.
 * visitedFiles keeps a cycle, such as two templates extending each other, from looping. Every step
 * checks done(), so a subclass can end the walk early. Include tags are visited but never
 * followed.
 */
package com.jetbrains.django.lang.template.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.DjangoTemplateRecursiveVisitor;
import com.jetbrains.django.lang.template.ref.DjangoTemplateFileReferenceSet;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks a template and then the templates it extends, each once, until done() says so.
 */
public class DjangoTemplateHierarchyVisitor extends DjangoTemplateRecursiveVisitor {
  /**
   * Templates already walked. The add call in visitFile is also the check, so a template reached a
   * second time is skipped.
   */
  private final Set<PsiFile> visitedFiles = new HashSet<PsiFile>();
  /**
   * Target of the first extends tag in the template being walked; it is reset for each file.
   */
  private PsiFile extendedFile;

  @Override
  public void visitFile(@NotNull PsiFile file) {
    // The visited check is done on the template file obtained from the given file, not on the
    // given file itself.
    PsiFile template = DjangoTemplateLanguage.getDjangoTemplateFile(file);
    if (done() || !visitedFiles.add(template)) return;
    extendedFile = null;
    template.acceptChildren(this);
    // The field is copied into a local before recursing, because the nested visitFile resets it.
    PsiFile extendedFile = this.extendedFile;
    if (extendedFile != null && !done()) {
      extendedFile.accept(this);
    }
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    if (!done()) super.visitElement(element);
  }

  @Override
  public void visitIncludeExtendsTag(DjangoIncludeExtendsTag tag) {
    // Only the first extends tag in a file counts; later ones are ignored.
    if (tag.isExtendsTag() && extendedFile == null) {
      extendedFile = resolveTemplate(tag);
    }
    // The walk still descends into the tag's children.
    super.visitIncludeExtendsTag(tag);
  }

  /** Whether the walk may stop. */
  protected boolean done() {
    return false;
  }

  @Nullable
  private static PsiFile resolveTemplate(DjangoIncludeExtendsTag tag) {
    DjangoStringLiteralImpl literal = tag.getFileReferenceLiteral();
    // A tag without a literal, or a path that does not resolve to a file, yields null, and the
    // walk ends at this template.
    if (literal == null) return null;
    FileReference reference = DjangoTemplateFileReferenceSet.fromQuotedStringLiteral(literal).getLastReference();
    PsiFileSystemItem target = reference != null ? reference.resolve() : null;
    return target instanceof PsiFile ? (PsiFile)target : null;
  }
}
