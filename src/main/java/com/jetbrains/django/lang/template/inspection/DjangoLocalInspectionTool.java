/*
 * Base of template inspections that check a whole file in one pass. checkFile finds the Django
 * template tree of the file and gives up with null when there is none. Otherwise it walks the tree
 * with the visitor from createInspectionVisitor, calls postprocess and returns the collected
 * problems as an array. The order matters: postprocess runs only after the full walk, so it can
 * use everything the visitor gathered.
 */
package com.jetbrains.django.lang.template.inspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.django.lang.template.DjangoTemplateLanguage;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.ui.DjangoBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An inspection that walks the template tree of a file once with its visitor (which also
 * implements DjangoInspectionVisitor) and reports what the visitor collected.
 */
public abstract class DjangoLocalInspectionTool extends LocalInspectionTool {
  protected abstract PsiElementVisitor createInspectionVisitor(InspectionManager manager);

  @NotNull
  @Override
  public String getGroupDisplayName() {
    return DjangoBundle.message("django");
  }

  @Nullable
  @Override
  public ProblemDescriptor[] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    PsiFile template = DjangoTemplateLanguage.getDjangoTemplateFile(file);
    // A null result means no problems. The instanceof test also covers a null template, since
    // instanceof is false for null.
    if (!(template instanceof DjangoTemplateFileImpl)) return null;
    PsiElementVisitor visitor = createInspectionVisitor(manager);
    template.accept(visitor);
    // The cast throws ClassCastException unless createInspectionVisitor returns a visitor that
    // also implements DjangoInspectionVisitor, as DjangoInspectionVisitorAdapter does.
    DjangoInspectionVisitor inspectionVisitor = (DjangoInspectionVisitor)visitor;
    inspectionVisitor.postprocess();
    return inspectionVisitor.getProblems().toArray(ProblemDescriptor.EMPTY_ARRAY);
  }
}
