package com.jetbrains.django.lang.template;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.lang.template.tags.DjangoLoadTag;
import com.jetbrains.django.model.TagLibrary;
import com.jetbrains.python.psi.PyFile;

/**
 * A recursive template visitor that, at each {% load %}, reads the custom tags of the loaded
 * libraries into the tag library, so the tags after it are known.
 */
public class DjangoCustomTagsLoadingRecursiveVisitor extends DjangoTemplateRecursiveVisitor {
  @Override
  public void visitLoadTag(DjangoLoadTag loadTag) {
    TagLibrary library = TagLibrary.getInstance(loadTag.getProject());
    for (PsiReference reference : loadTag.getReferences()) {
      PsiElement element = reference.resolve();
      if (element instanceof PyFile) {
        library.updateCustomTagsCache((PyFile)element);
      }
    }
    super.visitLoadTag(loadTag);
  }
}
