package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.ui.AppEngineBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class AppEngineThreadsafeInspection extends AppEngineInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("threadsafe-must-be-present");
  }

    @Override
    @NotNull
    public String getShortName() {
    return "AppEngineThreadsafeInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    return new Visitor(holder);
  }

  private static class Visitor extends PsiElementVisitor {

    private ProblemsHolder problems;

    private Visitor(ProblemsHolder problems) {
      this.problems = problems;
    }

    @Override
    public void visitFile(PsiFile element) {
      Module module = ModuleUtilCore.findModuleForPsiElement(element);
      if (module == null || !AppEngineFacet.isPresent(module))
        return;

      if (!(element instanceof YAMLFile && "app.yaml".equals(element.getName())))
        return;

      boolean present = false;
      // Keys are matched at any nesting depth.
      for (YAMLKeyValue keyValue : PsiTreeUtil.findChildrenOfType(element, YAMLKeyValue.class)) {
        String key = keyValue.getKeyText();
        if ("threadsafe".equals(key)) {
          String value = keyValue.getValueText().trim();
          // The check is case-insensitive, so "Yes" and "TRUE" count as present, while any other
          // value, including an empty one, does not.
          if ("yes".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
            present = true;
          // Stops at the first "threadsafe" key whatever its value, so a later valid duplicate
          // cannot make up for an invalid first one.
          break;
        }
      }

      if (!present) {
        // A missing key and an unrecognised value give the same file-level report.
        problems.registerProblem(element, AppEngineBundle.message("threadsafe-must-be-present"));
      }
    }
  }
}
