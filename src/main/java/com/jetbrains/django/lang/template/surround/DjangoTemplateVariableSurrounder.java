package com.jetbrains.django.lang.template.surround;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;

import org.jetbrains.annotations.NotNull;

public class DjangoTemplateVariableSurrounder extends AbstractDjangoTemplateSurrounder {
  public String getTemplateDescription() {
    return "{{ }}";
  }

  public boolean isApplicable(@NotNull final PsiElement[] elements) {
    // Accepts whatever range the descriptor returned. The descriptor does the filtering.
    return true;
  }

  /**
   * Parses "{{ x }}" as a Django template so the delimiters are real PSI elements. Each call
   * builds a new file.
   */
  private PsiFile createTempFile(@NotNull final Project project) {
    final PsiFile tempFile = PsiFileFactory.getInstance(project).createFileFromText("temp.html", DjangoTemplateLanguage.INSTANCE, "{{ x }}");
    return tempFile;
  }

  protected PsiElement[] getEndElements(final Project project) {
    final PsiFile tempFile = createTempFile(project);
    // Assumes the last child of the first grandchild is the closing delimiter. It is returned after
    // the element just before it, in text order.
    final PsiElement element = tempFile.getChildren()[0].getChildren()[0].getLastChild();
    return new PsiElement[] { element.getPrevSibling(), element };
  }

  protected PsiElement[] getStartElements(final Project project) {
    final PsiFile tempFile = createTempFile(project);
    // Mirror of getEndElements: the opening delimiter plus the element just after it.
    final PsiElement element = tempFile.getChildren()[0].getChildren()[0].getFirstChild();
    return new PsiElement[] { element, element.getNextSibling() };
  }
}
