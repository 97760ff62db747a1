package com.jetbrains.appengine.inspection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlEntityClassName;
import com.jetbrains.appengine.lang.gql.psi.impl.GqlFileImpl;
import com.jetbrains.appengine.model.ModelManager;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.inspections.unresolvedReference.PyUnresolvedReferenceSkipperExtPoint;
import com.jetbrains.python.psi.PyImportedNameDefiner;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.impl.PyImportElementImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Skips the unused import report for imported model kinds that are referenced in GQL queries.
 */
public class AppEngineUnresolvedReferenceSkipper implements PyUnresolvedReferenceSkipperExtPoint {

  /**
   * True only when the project has an App Engine module, the imported name is a known model of the
   * element's module, and some GQL string in the same file names it as an entity class.
   */
  @Override
  public boolean unusedImportShouldBeSkipped(@NotNull PyImportedNameDefiner importNameDefiner) {
    // This exits early in projects without App Engine, before any model lookup or file walk.
    if (AppEngineUtil.getAppEngineModule(importNameDefiner.getProject()) == null)
      return false;
    if (importNameDefiner instanceof PyImportElementImpl) {
      String name = ((PyImportElementImpl)importNameDefiner).getVisibleName();
      if (name == null)
        return false;
      ModelManager mm = getManager(importNameDefiner);
      if (mm == null || mm.findModel(name) == null)
        return false;
      PsiFile file = importNameDefiner.getContainingFile();
      if (file == null)
        return false;
      // Walks the whole containing file once for each import checked.
      AppEngineKindSearcher visitor = new AppEngineKindSearcher(name);
      file.accept(visitor);
      return visitor.myShouldSkip;
   }

    return false;
  }

  @Nullable
  private static ModelManager getManager(@NotNull PsiElement element) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    return module != null ? ModelManager.getInstance(module) : null;
  }

  /**
   * Entity class names are compared by exact, case-sensitive text.
   */
  private static class AppEngineKindSearcher extends PyRecursiveElementVisitor {
    boolean myShouldSkip;
    String myKindName;

    public AppEngineKindSearcher(@NotNull String kindName) {
      myKindName = kindName;
    }

    @Override
    public void visitPyStringLiteralExpression(PyStringLiteralExpression node) {
      // Once a match is found, later literals are ignored, although the walk itself still
      // continues.
      if (myShouldSkip)
        return;

      if (!AppEngineUtil.isGql(node))
        return;

      // Only injected GQL files are examined; other injected languages are passed over.
      List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager.getInstance(node.getProject()).getInjectedPsiFiles(node);
      if (files == null)
        return;

      for (Pair<PsiElement, TextRange> file : files) {
        PsiElement element = file.getFirst();
        if (element instanceof GqlFileImpl) {
          for (GqlEntityClassName entityClassName : PsiTreeUtil.findChildrenOfType(element, GqlEntityClassName.class)) {
            String kind = entityClassName.getText();
            if (myKindName.equals(kind)) {
              myShouldSkip = true;
              // This leaves both loops, since one match is enough.
              return;
            }
          }
        }
      }
    }
  }
}
