/*
 * Adds resolve targets for Python names in a web2py project or app, standing in for names that
 * web2py makes available without imports. Nothing is added if the code lives in a directory named
 * "modules" or if the name is "globals". Otherwise, candidates are gathered in this order: a DAL
 * class name is looked up in gluon/dal.py, then the name is looked up in gluon/__init__.py, then
 * in each Python file of the application's models directory. Each target found is rated with
 * PyReferenceImpl.getRate, and every match is kept.
 */
package com.jetbrains.web2py.psi;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyReferenceResolveProvider;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.web2py.Web2PyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class Web2PyReferenceResolveProvider implements PyReferenceResolveProvider {

  /**
   * These names are looked up in gluon/dal.py as well as in gluon/__init__.py.
   */
  private static final Set<String> DAL_TYPE_NAMES = ImmutableSet.<String>builder()
    .add("SQLField")
    .add("SQLTable")
    .add("SQLXorable")
    .add("SQLQuery")
    .add("SQLSet")
    .add("SQLRows")
    .add("SQLStorage")
    .add("GQLDB")
    .add("SQLDB")
    .build();

  @NotNull
  @Override
  public List<RatedResolveResult> resolveName(@NotNull PyQualifiedExpression element, @NotNull List<PsiElement> definers) {
    List<RatedResolveResult> results = new ArrayList<RatedResolveResult>();
    Project project = element.getProject();

    // Unless the code is part of a web2py project or app, the empty list is returned and normal
    // resolution is left unchanged.
    if (!Web2PyUtils.isWeb2PyProject(project) && !Web2PyUtils.isWeb2PyApp(project)) {
      return results;
    }

    PsiFile containingFile = element.getContainingFile();
    PsiDirectory containingDirectory = containingFile.getContainingDirectory();
    // Only the immediate parent's name is checked, so a file in modules/sub/ still receives the
    // extra names.
    if (containingDirectory != null && "modules".equals(containingDirectory.getName())) {
      return results;
    }
    String referencedName = element.getReferencedName();
    if ("globals".equals(referencedName)) {
      return results;
    }

    VirtualFile gluonDir = Web2PyUtils.findGluon(project);
    if (gluonDir != null) {
      // A DAL name can give two results, one from dal.py and one from __init__.py, if both files
      // define it.
      if (DAL_TYPE_NAMES.contains(referencedName)) {
        VirtualFile dalFile = gluonDir.findChild("dal.py");
        if (dalFile != null) {
          PsiFile dalPsiFile = PsiManager.getInstance(project).findFile(dalFile);
          if (dalPsiFile instanceof PyFile) {
            final PsiElement target = ((PyFile)dalPsiFile).getElementNamed(referencedName);
            if (target != null) results.add(new RatedResolveResult(PyReferenceImpl.getRate(target), target));
          }
        }
      }
      PsiDirectory gluonPsiDir = PsiManager.getInstance(project).findDirectory(gluonDir);
      // findDirectory can return null, and in that case the __init__.py lookup is skipped.
      PsiFile gluonInitPy = gluonPsiDir != null ? gluonPsiDir.findFile("__init__.py") : null;
      if (gluonInitPy instanceof PyFile) {
        PsiElement target = ((PyFile)gluonInitPy).getElementNamed(referencedName);
        if (target != null) results.add(new RatedResolveResult(PyReferenceImpl.getRate(target), target));
      }
    }

    PsiDirectory applicationBase = Web2PyUtils.getApplicationBase(containingFile);
    if (applicationBase != null) {
      PsiDirectory modelsDir = applicationBase.findSubdirectory("models");
      if (modelsDir != null) {
        // getFiles lists only the files directly in models, so model files in subdirectories are
        // not searched.
        for (PsiFile modelFile : modelsDir.getFiles()) {
          // The file being edited is skipped, so its own definitions are not added again as model
          // results.
          if (modelFile.equals(containingFile)) continue;
          if (modelFile instanceof PyFile) {
            final PsiElement target = ((PyFile)modelFile).getElementNamed(referencedName);
            if (target != null) results.add(new RatedResolveResult(PyReferenceImpl.getRate(target), target));
          }
        }
      }
    }

    return results;
  }
}
