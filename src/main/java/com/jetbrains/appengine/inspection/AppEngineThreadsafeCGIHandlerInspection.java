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

import java.util.ArrayList;
import java.util.List;

public class AppEngineThreadsafeCGIHandlerInspection extends AppEngineInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("threadsafe-CGI-handler");
  }

    @Override
    @NotNull
    public String getShortName() {
    return "AppEngineThreadsafeCGIHandlerInspection";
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
      
      boolean threadsafe = false;
      List<YAMLKeyValue> scripts = new ArrayList<YAMLKeyValue>();
      
      // Keys are collected at any nesting depth. "yes" or "true" (any case, as the threadsafe
      // inspection accepts them) counts as threadsafe. Every "script" key is collected and
      // examined, so each matching handler is reported.
      for (YAMLKeyValue keyValue : PsiTreeUtil.findChildrenOfType(element, YAMLKeyValue.class)) {
        String key = keyValue.getKeyText();
        if ("threadsafe".equals(key)) {
          if ("yes".equalsIgnoreCase(keyValue.getValueText().trim()) || "true".equalsIgnoreCase(keyValue.getValueText().trim()))
            threadsafe = true;
        } else if ("script".equals(key)) {
          scripts.add(keyValue);
        }
      }

      // Nothing to report unless threadsafe is "yes" and at least one script key was seen.
      if (!threadsafe || scripts.isEmpty())
        return;

      for (YAMLKeyValue script : scripts) {
        String scriptValue = script.getValueText().trim();
        // Reported when the script ends with ".py" or contains "/"; for example "main.app" is
        // skipped, while "main.py" and "a/b.app" are reported.
        if (!scriptValue.endsWith(".py") && !scriptValue.contains("/"))
          continue;

        problems.registerProblem(script, AppEngineBundle.message("threadsafe-CGI-handler"));
      }
    }
  }
}
