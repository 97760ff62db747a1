package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.index.GqlQueryIndexManager;
import com.jetbrains.appengine.index.QueryIndex;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.ui.AppEngineBundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Reports GQL queries whose derived index is not among the module's known indexes, and offers a
 * quick fix to generate it.
 */
public class IndexRequiredQueryInspection extends AppEngineInspection {

  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("query-inspection-name");
  }

    @Override
    @NotNull
    public String getShortName() {
    return "Query_index_required";
  }

    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new GqlQueryChecker(holder);
  }

  private static class GqlQueryChecker extends PsiElementVisitor {

    private ProblemsHolder problems;
    /**
     * Indexes are loaded once per module for the life of this visitor, so a visitor works from one
     * snapshot.
     */
    private Map<Module, Set<QueryIndex>> indexCache = new HashMap<>();

    private GqlQueryChecker(ProblemsHolder problems) {
      this.problems = problems;
    }

    @Override
    public void visitElement(PsiElement element) {
      if (element instanceof GqlQuery) {
        checkQuery((GqlQuery)element);
      } else {
        super.visitElement(element);
      }
    }

    private void checkQuery(GqlQuery query) {
      Module module = ModuleUtil.findModuleForPsiElement(query);
      if (module == null)
        return;

      Set<QueryIndex> indexes = getCachedIndexes(module);

      QueryIndex index = GqlQueryIndexManager.getIndex(query);
      // Queries from which no index can be derived are never reported.
      if (index == null)
        return;

      // A null index set is treated as empty, so every query with an index is flagged.
      if (indexes == null || !indexes.contains(index)) {
        GenerateIndexQuickFix fix = new GenerateIndexQuickFix(ModuleUtil.findModuleForPsiElement(query), index);
        problems.registerProblem(query, AppEngineBundle.message("query-inspection-error-msg"),
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fix);
      }
    }

    private Set<QueryIndex> getCachedIndexes(Module module) {
      Set<QueryIndex> allIndexes = indexCache.get(module);
      if (allIndexes == null) {
        allIndexes = GqlQueryIndexManager.getIndexes(module);
        // A null result is stored too, but get then returns null again, so that module is queried
        // on every call.
        indexCache.put(module, allIndexes);
      }
      return allIndexes;
    }
  }

}
