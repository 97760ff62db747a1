/*
 * Finds the files a web2py template depends on: the Python model files of its application, and the
 * templates its extend and include tags point to. Each method builds and returns a new list, which
 * is empty when nothing is found and never null.
 */
package com.jetbrains.web2py.templates;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.web2py.Web2PyUtils;
import com.jetbrains.web2py.templates.psi.Web2PyExtendIncludeTag;
import com.jetbrains.web2py.templates.psi.Web2PyFile;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class Web2PyTemplateUtils {
  private Web2PyTemplateUtils() {
  }

  /** The Python files of the template's application's models folder, whose names templates see. */
  @NotNull
  public static List<PyFile> getModelFiles(@NotNull Web2PyFile template) {
    List<PyFile> result = new ArrayList<PyFile>();
    PsiDirectory app = Web2PyUtils.getApplicationBase(template);
    // A template outside any application, or an application with no models folder, gives an empty
    // list.
    PsiDirectory models = app == null ? null : app.findSubdirectory("models");
    if (models != null) {
      for (PsiFile file : models.getFiles()) {
        // Templates lying in models are left out, even when they pass the PyFile check.
        if (file instanceof PyFile && !(file instanceof Web2PyFile)) result.add((PyFile)file);
      }
    }
    return result;
  }

  /** The templates the template's extend and include tags name, as far as they resolve. */
  @NotNull
  public static List<Web2PyFile> getIncludedFiles(@NotNull Web2PyFile template) {
    List<Web2PyFile> result = new ArrayList<Web2PyFile>();
    for (Web2PyExtendIncludeTag tag : template.getIncludeExtendTags()) {
      PsiReference[] references = tag.getReferences();
      // Only the last of the tag's references is resolved. A tag with no references, or one whose
      // last reference is unresolved or leads to anything but a template, adds nothing.
      PsiElement target = references.length == 0 ? null : references[references.length - 1].resolve();
      if (target instanceof Web2PyFile) result.add((Web2PyFile)target);
    }
    return result;
  }
}
