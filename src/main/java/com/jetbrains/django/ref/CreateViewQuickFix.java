/*
 * Offers a quick fix that adds a view function to the views file named by its ViewParameters and
 * can also create a matching template. applyFix stops with an error when there is no views file,
 * and otherwise schedules doCreate for later on the application. doCreate shows the template
 * dialog, validates the name, and calls create inside a write action. create runs its own undoable
 * command that builds the template, reuses or generates the function, adds an import when needed,
 * and navigates to the function. Every step reads the same parameters object.
 */
package com.jetbrains.django.ref;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.jetbrains.django.ui.CreateTemplateDialog;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.django.ui.DjangoTemplateFileFactory;
import com.jetbrains.python.codeInsight.imports.AddImportHelper;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyFunctionBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateViewQuickFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(CreateViewQuickFix.class);

  /**
   * Supplies the views file, its path, the method name and the extra parameter names used at every
   * step.
   */
  private ViewParameters parameters;

  public CreateViewQuickFix(ViewParameters parameters) {
    this.parameters = parameters;
  }

  @NotNull
  public String getName() {
    return DjangoBundle.message("create-view-quick-fix-name");
  }

  @NotNull
  public String getFamilyName() {
    return getName();
  }

  public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor problemDescriptor) {
    final PsiElement element = problemDescriptor.getPsiElement();
    if (parameters.getViewsFile() == null) {
      // The message names the configured views path, falling back to "views.py" when no path is
      // set.
      Messages.showErrorDialog(DjangoBundle.message("no-view", parameters.getViewsPath() != null ? parameters.getViewsPath() : "views.py"),
                               buildMessage());
      return;
    }

    // doCreate, and with it the modal dialog, runs later on the application rather than inside
    // applyFix itself.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      @Override
      public void run() {
        doCreate(project, element);
      }
    });
  }

  private void doCreate(final Project project, @NotNull PsiElement element) {
    final CreateTemplateDialog dialog = new CreateTemplateDialog(project, element);
    dialog.setTitle(DjangoBundle.message("django-create-view-method"));
    // The suggested template name comes from the method name, so a method "index" suggests
    // "index.html".
    dialog.setTemplateName(parameters.getMethodName() + ".html");
    dialog.show();
    if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
      return;
    }
    final DjangoTemplateFileFactory templateFileFactory = dialog.getTemplateFileFactory();
    // The name is checked only when the user asked for a template; otherwise an invalid name goes
    // through.
    if (dialog.isCreateTemplate()) {
      if (!templateFileFactory.isValid(dialog.getTemplateName())) {
        Messages.showErrorDialog(DjangoBundle.message("template-name-error"), buildMessage());
        return;
      }
    }
    final PsiDirectory templateFolder = dialog.getTemplatesFolder();
    final String templateName = dialog.getTemplateName();
    try {
      // Any exception thrown while creating is logged at info level and shown to the user with its
      // message, and the fix then stops.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          create(project, templateFileFactory, templateFolder, templateName);
        }
      });
    }
    catch (Exception e) {
      LOG.info(e);
      showError(e.getMessage());
    }
  }

  private void showError(String message) {
    Messages.showErrorDialog(message, buildMessage());
  }

  private String buildMessage() {
    String methodName = parameters.getMethodName();
    return DjangoBundle.message("create-view", methodName != null ? methodName : "");
  }

  public void create(@NotNull Project project,
                     @NotNull final DjangoTemplateFileFactory templateFileFactory,
                     @Nullable final PsiDirectory templateFolder,
                     @Nullable final String templateName) {
    // The command is tied to the views file, and its undo asks for confirmation.
    new WriteCommandAction.Simple(project, "Create view method", parameters.getViewsFile()) {
      protected void run() throws Throwable {
        PsiFile templateFile = null;
        if (templateFolder != null && templateName != null) {
          templateFile = templateFileFactory.createTemplate(templateFolder, templateName);
        }
        // The template name is passed on only when the template file was really created, so
        // generated code never names a missing template.
        PyFunction func = findOrCreateView(templateFile != null ? templateName : null);

        // Add the import when the render_to_response call in the view does not resolve
        PsiReference reference = func.findReferenceAt(func.getText().indexOf("render_to_response") + 1);
        if (reference != null && reference.resolve() == null) {
          AddImportHelper.addFromImportStatement(func.getContainingFile(), "django.shortcuts", "render_to_response", null,
                                                 AddImportHelper.ImportPriority.THIRD_PARTY, null);
        }
        // A template was requested but the factory returned no file, so the user is told that
        // creation was skipped.
        if (templateName != null && templateFile == null) {
          Messages.showInfoMessage(DjangoBundle.message("skip-template-create"), buildMessage());
        }
        func.navigate(true);
      }

      protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
        return UndoConfirmationPolicy.REQUEST_CONFIRMATION;
      }
    }.execute();
  }

  private PyFunction findOrCreateView(String template) {
    final PyFile views = parameters.getViewsFile();
    // An existing top-level function with the same name is returned unchanged, and no template
    // call is added to it.
    PyFunction func = views.findTopLevelFunction(parameters.getMethodName());
    if (func == null) {
      func = createFunctionBuilder(template).addFunction(views, LanguageLevel.getDefault());
    }
    return func;
  }

  private PyFunctionBuilder createFunctionBuilder(@Nullable String template) {
    String methodName = parameters.getMethodName();
    // Parameters are added in order: request first, then each configured name, so "detail" with
    // ["pk"] becomes detail(request, pk).
    PyFunctionBuilder builder = new PyFunctionBuilder(methodName, parameters.getViewsFile());
    builder.parameter("request");
    for (String p : parameters.getParameters()) {
      builder.parameter(p);
    }
    // With a template "detail.html", the body is return render_to_response('detail.html'); without
    // one, no statement is added.
    if (template != null) {
      builder.statement("return render_to_response('" + template + "')");
    }

    return builder;
  }
}
