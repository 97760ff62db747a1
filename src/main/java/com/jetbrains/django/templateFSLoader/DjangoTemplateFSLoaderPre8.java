/*
 * Reads and rewrites the template folders of a pre-1.8 Django settings module, which lists them in
 * the TEMPLATE_DIRS setting. getFolders evaluates the file's top-level code and turns each
 * non-null entry of that setting into a string. setFolder swaps the assigned value in place inside
 * a write command. isInTemplatesDirsList tells whether a PSI element is an entry of that list.
 */
package com.jetbrains.django.templateFSLoader;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.blockEvaluator.PyBlockEvaluator;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Settings access for Django before 1.8, where template folders are the TEMPLATE_DIRS list (or tuple).
 */
final class DjangoTemplateFSLoaderPre8 extends PyDjangoTemplateFSLoader {
  private static final String TEMPLATE_DIRS_SETTING = "TEMPLATE_DIRS";

  DjangoTemplateFSLoaderPre8(@NotNull final PyFile settingsPy) {
    super(settingsPy);
  }

  @NotNull
  @Override
  public List<String> getFolders() {
    // The whole file is evaluated, so the value is read as PyBlockEvaluator computes it for the
    // module; an absent or non-list setting gives null here and an empty result.
    final PyBlockEvaluator evaluator = new PyBlockEvaluator();
    evaluator.evaluate(mySettingsPy);
    final List<String> result = new ArrayList<String>();
    final List value = evaluator.getValueAsList(TEMPLATE_DIRS_SETTING);
    if (value != null) {
      for (final Object o : value) {
        // Null entries are skipped; others go through toString, so a non-string entry comes back
        // in its string form.
        if (o != null) result.add(o.toString());
      }
    }
    return result;
  }

  /**
   * Replaces the value of the last TEMPLATE_DIRS assignment by a list of the folder (Python source, e.g. "'templates'").
   */
  @Override
  public void setFolder(@NotNull final String folder) {
    final PyTargetExpression target = mySettingsPy.findTopLevelAttribute(TEMPLATE_DIRS_SETTING);
    // Only a name bound by a plain assignment statement is rewritten; if TEMPLATE_DIRS is bound
    // any other way, the file is left untouched.
    if (target == null || !(target.getParent() instanceof PyAssignmentStatement)) return;
    final PyExpression value = ((PyAssignmentStatement)target.getParent()).getAssignedValue();
    if (value == null) return;
    final PyElementGenerator generator = PyElementGenerator.getInstance(mySettingsPy.getProject());
    WriteCommandAction.runWriteCommandAction(mySettingsPy.getProject(), new Runnable() {
      @Override
      public void run() {
        // The folder text is pasted as Python source into a one-element tuple: for 'templates' the
        // new value is ('templates',), and the trailing comma keeps it a tuple rather than a
        // parenthesized expression.
        value.replace(generator.createFromText(LanguageLevel.forElement(mySettingsPy), PsiElement.class, String.format("(%s,)", folder)));
      }
    });
  }

  @Override
  public boolean isInTemplatesDirsList(@NotNull final PsiElement element) {
    return DjangoPsiUtil.isElementOfListAssignedTo(element, TEMPLATE_DIRS_SETTING);
  }
}
