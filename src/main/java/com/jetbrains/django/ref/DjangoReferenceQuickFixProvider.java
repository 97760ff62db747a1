/*
 * Supplies quick fixes for unresolved references. A view item reference gets a create-view fix
 * when its parameters name a views file. A template file reference gets create-template and
 * configure-template-directories fixes, but only on its last path segment. The create-template fix
 * opens a dialog on a later UI event, checks the name, then creates the file in a write command
 * and opens it.
 */
package com.jetbrains.django.ref;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceWrapper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.Consumer;
import com.jetbrains.django.lang.template.ref.DjangoTemplateFileReferenceSet;
import com.jetbrains.django.ui.CreateTemplateDialog;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.ui.DjangoTemplateFileFactory;
import com.jetbrains.django.util.DjangoStringUtil;
import com.jetbrains.python.inspections.PyUnresolvedReferenceQuickFixProvider;
import com.jetbrains.python.templateLanguages.ConfigureTemplateDirectoriesAction;
import com.jetbrains.python.templateLanguages.PyTemplateFileReferenceSet;

import org.jetbrains.annotations.NotNull;

public class DjangoReferenceQuickFixProvider implements PyUnresolvedReferenceQuickFixProvider {
  @Override
  public void registerQuickFixes(PsiReference reference, Consumer<LocalQuickFix> consumer) {
    // There is no early return after the view fix, so a reference can also go on to the
    // file-reference checks below.
    if (reference instanceof DjangoViewItemReference)
      addViewQuickFix(ViewParameters.fromElement(reference.getElement()), consumer);

    final PsiElement element = reference.getElement();
    FileReference fileReference = null;
    // A wrapper that contains a FileReference is unwrapped, so wrapped template paths get the same
    // fixes.
    if (reference instanceof FileReference)
      fileReference = (FileReference)reference;
    else if (reference instanceof PsiReferenceWrapper && ((PsiReferenceWrapper)reference).isInstance(FileReference.class))
      fileReference = ((PsiReferenceWrapper)reference).cast(FileReference.class);
    if (fileReference == null) return;
    final FileReferenceSet fileReferenceSet = fileReference.getFileReferenceSet();
    if (fileReferenceSet instanceof DjangoTemplateFileReferenceSet || fileReferenceSet instanceof PyTemplateFileReferenceSet) {
      int allRefs = fileReferenceSet.getAllReferences().length;
      // Fixes are offered only on the last segment. For "a/b.html" there are two references, and
      // only index 1 qualifies. An empty set offers nothing. The fix uses the literal's whole
      // string value, not just that segment.
      if (allRefs != 0 && fileReference.getIndex() == allRefs - 1) {
        consumer.consume(new CreateTemplateIntentionAction(DjangoStringUtil.getStringValue(element)));
        consumer.consume(new ConfigureTemplateDirectoriesAction());
      }
    }
  }

  private static void addViewQuickFix(ViewParameters params, final Consumer<LocalQuickFix> consumer) {
    // With no views file, no create-view fix is offered.
    if (params.getViewsFile() != null) {
      consumer.consume(new CreateViewQuickFix(params));
    }
  }

  public static class CreateTemplateIntentionAction implements LocalQuickFix {
    private final String templateName;

    private CreateTemplateIntentionAction(String templateName) {
      this.templateName = templateName;
    }

    @NotNull
    public String getName() {
      return "Create template " + templateName;
    }

    @NotNull
    public String getFamilyName() {
      return "Create template";
    }

    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      createTemplate(project, descriptor.getPsiElement(), templateName);
    }

    public static void createTemplate(final Project project, final PsiElement element, final String templateName) {
      // The dialog is shown in a later event, not inside the applyFix call.
      ApplicationManager.getApplication().invokeLater(
        new Runnable() {
          @Override
          public void run() {
            final CreateTemplateDialog dialog = new CreateTemplateDialog(project, element);
            // The name comes from the reference and cannot be edited. The checkbox is hidden.
            dialog.setShowCreateTemplateCheckBox(false);
            dialog.setTemplateName(templateName);
            dialog.setTemplateNameEditable(false);
            dialog.show();

            // Any exit code other than OK leaves without creating anything.
            if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
              return;
            }

            DjangoTemplateFileFactory fileFactory = dialog.getTemplateFileFactory();

            // The name is checked only when the dialog reports that a template should be created.
            // An invalid name shows an error and creates nothing.
            if (dialog.isCreateTemplate() && !fileFactory.isValid(dialog.getTemplateName())) {
              Messages.showErrorDialog(DjangoBundle.message("template-name-error"), "");
              return;
            }

            // Any exception from creating the file is shown to the user as an error dialog
            // carrying its message.
            try {
              CreateTemplateIntentionAction.create(
                project, fileFactory, PsiManager.getInstance(project).findDirectory(dialog.getSelectedTemplateRoot()), dialog.getTemplateName()
              );
            }
            catch (Exception e) {
              showErrorDialog(e.getMessage());
            }
          }
        }
      );
    }

    private static void showErrorDialog(final String errorMessage) {
      Messages.showErrorDialog(errorMessage, "");
    }

    public static void create(Project project, final DjangoTemplateFileFactory fileFactory, final PsiDirectory templateFolder,
                              final String templateName) {
      // The file is created inside a write command named after the template. When the factory
      // returns a file, it is opened with focus.
      new WriteCommandAction.Simple(project, "Create template", templateName) {
        protected void run() throws Throwable {
          final PsiFile file = fileFactory.createTemplate(templateFolder, templateName);
          if (file != null) {
            file.navigate(true);
          }
        }

        @Override
        protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
          // Undoing this command asks the user to confirm first.
          return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
        }
      }.execute();
    }
  }
}
