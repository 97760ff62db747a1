package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEngineUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

/**
 * Flags an app.yaml whose top-level-or-nested "runtime" key is exactly "python".
 */
public class AppEngineDeprecatedRuntimeInspection extends AppEngineInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("deprecated-runtime");
  }

    @Override
    @NotNull
    public String getShortName() {
    return "AppEngineDeprecatedRuntimeInspection";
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
    public void visitElement(PsiElement element) {
      // The module and facet lookup runs for every element handed to this visitor, before the
      // cheaper file-name check.
      Module module = ModuleUtilCore.findModuleForPsiElement(element);
      if (module == null || !AppEngineFacet.isPresent(module))
        return;

      // The name match is exact and case-sensitive, so "App.yaml" or other YAML files are never
      // checked.
      if (!"app.yaml".equals(element.getContainingFile().getName()))
        return;

      // The value is trimmed but must equal "python" exactly; "python27" or "Python" do not match.
      if (element instanceof YAMLKeyValue && "runtime".equals(((YAMLKeyValue) element).getKeyText()) &&
          AppEngineUtil.PYTHON_RUNTIME_25.equals(((YAMLKeyValue) element).getValueText().trim())) {

        // Registered on the whole file rather than on the key-value, so the report is not tied to
        // the runtime line.
        problems.registerProblem(element.getContainingFile(), AppEngineBundle.message("deprecated-runtime"));
      }
    }
  }
}
