/*
 * Flags a Django template extends tag when any other Django element comes before it in the file.
 * For each extends tag the visitor meets, the file is walked depth-first from its top until the
 * first DjangoElementImpl is reached. If that element is not this tag, a problem is registered on
 * the tag. Include tags, and files that are not DjangoTemplateFileImpl, are skipped.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.jetbrains.django.lang.template.psi.impl.DjangoElementImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.lang.template.tags.DjangoIncludeExtendsTag;
import com.jetbrains.django.ui.DjangoBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ExtendsTagPositionInspection extends LocalInspectionTool {
  @Nls
  @NotNull
  @Override
  public String getGroupDisplayName() {
    return DjangoBundle.message("django");
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DjangoBundle.message("INSP.NAME.extends.tag.position");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "ExtendsTagPositionInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new Visitor(holder);
  }

  private static class Visitor extends DjangoProblemHolderVisitor {

    public Visitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitIncludeExtendsTag(final DjangoIncludeExtendsTag extendsTag) {
      // The visitor method is shared with include tags, so only the extends form is checked here.
      if (!extendsTag.isExtendsTag()) {
        return;
      }
      PsiFile psiFile = extendsTag.getContainingFile();
      if (!(psiFile instanceof DjangoTemplateFileImpl)) {
        return;
      }
      psiFile.acceptChildren(new PsiRecursiveElementVisitor() {
        // Set at the first Django element, which ends the walk; with two extends tags, the second
        // one finds the first here and is flagged.
        private boolean found = false;

        @Override
        public void visitElement(PsiElement element) {
          if (found) {
            return;
          }
          if (element instanceof DjangoElementImpl) {
            if (extendsTag != element) {
              registerProblem(extendsTag, "Extends tag must be the first tag in a template");
            }
            found = true;
          } else {
            // Only non-Django nodes are descended into, so the children of a Django element never
            // count as the first tag.
            super.visitElement(element);
          }
        }
      });
    }

  }
}
