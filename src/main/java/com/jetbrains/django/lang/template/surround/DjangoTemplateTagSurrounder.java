package com.jetbrains.django.lang.template.surround;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;

import org.jetbrains.annotations.NotNull;

/**
 * Surrounds the selection with a tag and its end tag, as in {% if  %}...{% endif %}; the caret goes
 * inside the opening tag.
 */
abstract class DjangoTemplateTagSurrounder extends AbstractDjangoTemplateSurrounder {
  private final String tagName;

  DjangoTemplateTagSurrounder(@NotNull String tagName) {
    this.tagName = tagName;
  }

  @Override
  public String getTemplateDescription() {
    return tagName;
  }

  /** The opening tag and the end tag, parsed from a little template. */
  private PsiElement[] createTags(Project project) {
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("temp.html", DjangoTemplateLanguage.INSTANCE,
                                                                          "{% " + tagName + "  %}{% end" + tagName + " %}");
    return file.getChildren()[0].getChildren();
  }

  @Override
  protected PsiElement[] getStartElements(Project project) {
    return new PsiElement[]{createTags(project)[0]};
  }

  @Override
  protected PsiElement[] getEndElements(Project project) {
    return new PsiElement[]{createTags(project)[1]};
  }
}
