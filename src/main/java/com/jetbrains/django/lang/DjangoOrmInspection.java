/*
 * Flags Python method calls whose name is on one of two restricted-method lists.
 * DjangoClassMembersProvider builds these lists from the type of the call's qualifier: one is for
 * many-to-many relation methods, the other for methods tied to non-null foreign keys. buildVisitor
 * stores a fresh set of call expressions in the inspection session and returns a working visitor
 * only for Python files that pass the Django module check. The visitor adds each call to that set
 * on first sight, so a call is examined at most once per session. It then narrows by callee shape,
 * name, qualifier type and relation info before reporting.
 */
package com.jetbrains.django.lang;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.HashSet;
import com.jetbrains.django.codeInsight.DjangoClassMembersProvider;
import com.jetbrains.django.codeInsight.RelationMethodInfo;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.inspections.PyInspection;
import com.jetbrains.python.inspections.PyInspectionVisitor;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DjangoOrmInspection extends PyInspection {

  /**
   * Session key for the set of call expressions already examined. buildVisitor must store the set
   * before the visitor runs, because isAlreadyChecked asserts that it is present.
   */
  private static final Key<Set<PyCallExpression>> CHECKED_FUNCTIONS_KEY = Key.create("DjangoOrmInspection.checkedFunctions");

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return DjangoBundle.message("inspection.django-orm-inspection.display-name");
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    // Seeded before the file checks, so the set exists for every session, even when the no-op
    // visitor is returned.
    session.putUserData(CHECKED_FUNCTIONS_KEY, new HashSet<PyCallExpression>());
    PyFile file = PyUtil.as(holder.getFile(), PyFile.class);
    if (file == null) {
      return PsiElementVisitor.EMPTY_VISITOR;
    }
    if (DjangoModelApi.notDjangoModule(file)) {
        return PsiElementVisitor.EMPTY_VISITOR;
    }
    return new DjangoOrmInspectionVisitor(holder, session);
  }

  private static final class DjangoOrmInspectionVisitor extends PyInspectionVisitor {

    @NotNull
    private final ProblemsHolder problemsHolder;

    private DjangoOrmInspectionVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
      super(holder, session);
      problemsHolder = holder;
    }

    @Override
    public void visitPyCallExpression(PyCallExpression node) {
      // Marking happens here, before any filtering, so a call dropped by any later check is still
      // never re-examined in this session.
      if (isAlreadyChecked(node)) {
        return;
      }
      PyExpression expression = node.getCallee();
      PyQualifiedExpression qualifiedExpression = PyUtil.as(expression, PyQualifiedExpression.class);
      if (qualifiedExpression == null) {
        return;
      }

      final String name = qualifiedExpression.getName();
      if (name == null) {
        return;
      }

      // The cheap name test comes first, so type evaluation below runs only for names that could
      // be relation methods.
      if (!DjangoClassMembersProvider.isMethodMayBeRelated(name)) {
        return;
      }

      PyExpression qualifier = qualifiedExpression.getQualifier();
      if (qualifier == null) {
        return;
      }

      // The type comes from the deep code-insight context; if the qualifier's type cannot be
      // inferred, the check ends without reporting.
      final PyType qualifierType = TypeEvalContext.deepCodeInsight(qualifier.getProject()).getType(qualifier);
      if (qualifierType == null) {
        return;
      }

      RelationMethodInfo info = DjangoClassMembersProvider.getRelatedMethodsInfo(qualifierType);
      if (info == null) {
        return;
      }

      String message = null;
      if (info.getDisabledDueToM2MMethods().contains(name)) {
        message = DjangoBundle.message("inspection.django-orm-inspection.disabled-m2m-interm", name);
      }

      // Checked second, so when a name is on both lists the foreign-key message replaces the
      // many-to-many one, and at most one problem is reported per call.
      if (info.getNonExistenceDueToFKNotNullMethods().contains(name)) {
        message = DjangoBundle.message("inspection.django-orm-inspection.non-existence-due-to-foreign-key-not-null-method", name);
      }

      if (message != null) {
        // The problem is anchored on the qualified callee, for example the `qs.add` part of
        // `qs.add(x)`, not on the whole call with its arguments.
        problemsHolder.registerProblem(qualifiedExpression, message);
      }
      else {
        // Only calls that were not reported fall through to the base visitor.
        super.visitPyCallExpression(node);
      }
    }

    /**
     * If the node is already in the session set, returns true. Otherwise it adds the node and
     * returns false, so the first query for a node yields false and every later one yields true.
     */
    private boolean isAlreadyChecked(@NotNull PyCallExpression node) {
      Set<PyCallExpression> data = getSession().getUserData(CHECKED_FUNCTIONS_KEY);
      assert data != null: "Data is null, set it first";
      boolean isChecked = data.contains(node);
      if (!isChecked) {
        data.add(node);
      }
      return isChecked;
    }
  }
}
