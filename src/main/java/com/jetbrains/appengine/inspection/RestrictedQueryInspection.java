/*
 * Reports two GQL query restrictions: inequality filters may use only one property, and when the
 * query has an ORDER BY, that inequality property must be its first sort property. The checker
 * overrides the where-property and query callbacks of GqlQueryVisitor. Each property is checked as
 * it is visited, against an inequality property kept in a field. The sort check instead rescans
 * the query's own conditions.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.lang.gql.psi.GqlCompare;
import com.jetbrains.appengine.lang.gql.psi.GqlOrder;
import com.jetbrains.appengine.lang.gql.psi.GqlProperty;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.ui.AppEngineBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RestrictedQueryInspection
  extends AppEngineInspection
{
  @Nls
  @NotNull
  public String getDisplayName()
  {
    String msg = AppEngineBundle.message("restricted-query-inspection-name", new Object[0]);
    if (msg == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/RestrictedQueryInspection", "getDisplayName" }));
    }
    return msg;
  }
  
  @Override
  @NotNull
  public String getShortName()
  {
    if ("Query_restricted" == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/RestrictedQueryInspection", "getShortName" }));
    }
    return "Query_restricted";
  }
  
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly)
  {
    if (holder == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "holder", "com/jetbrains/appengine/inspection/RestrictedQueryInspection", "buildVisitor" }));
    }
    GqlQueryRestrictionChecker checker = new GqlQueryRestrictionChecker(holder);
    if (checker == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", new Object[] { "com/jetbrains/appengine/inspection/RestrictedQueryInspection", "buildVisitor" }));
    }
    return checker;
  }
  
  private static class GqlQueryRestrictionChecker
    extends GqlQueryVisitor
  {
    private final ProblemsHolder holder;
    /**
     * Name of the first property seen in an inequality comparison. It is never reset, so it
     * carries over to any later query visited by the same checker.
     */
    private String inequalityProperty;
    
    private GqlQueryRestrictionChecker(ProblemsHolder holder)
    {
      this.holder = holder;
    }
    
    @Override
    public void visitWhereProperty(GqlProperty property)
    {
      checkInequalityProperty(property);
    }
    
    // only one property may be used in inequality filters
    private void checkInequalityProperty(GqlProperty property)
    {
      PsiElement parent = property.getParent();
      // Only properties whose direct parent is a comparison are checked; other WHERE properties
      // are ignored.
      if ((parent == null) || (!(parent instanceof GqlCompare))) {
        return;
      }
      GqlCompare condition = (GqlCompare)parent;
      if (!condition.isEqual()) {
        // Repeating the same property is allowed, e.g. `a > 1 AND a < 5`. With `a > 1 AND b < 5`,
        // the problem is put on b and names a.
        if ((this.inequalityProperty == null) || (this.inequalityProperty.equals(property.getPropertyName())))
        {
          this.inequalityProperty = property.getPropertyName();
        }
        else
        {
          String message = AppEngineBundle.message("query-error.many-inequality-props", new Object[] { this.inequalityProperty });
          this.holder.registerProblem(property, message, new LocalQuickFix[0]);
        }
      }
    }
    
    @Override
    public void visitQuery(GqlQuery query)
    {
      checkSortOrder(query);
    }
    
    // the inequality property must be sorted first
    private void checkSortOrder(GqlQuery query)
    {
      GqlOrder order = query.getOrderBy();
      if (order == null) {
        return;
      }
      // Recomputed from this query's conditions rather than taken from the field: the property of
      // the first non-equality condition, in condition order.
      String inequalityProperty = null;
      for (GqlCompare condition : query.getConditions()) {
        if (!condition.isEqual())
        {
          inequalityProperty = condition.getProperty();
          break;
        }
      }
      // E.g. `WHERE a > 1 ORDER BY b` is reported on the ORDER BY clause and names a; queries with
      // only equality conditions pass.
      if ((inequalityProperty != null) && (!inequalityProperty.equals(order.getFirstProperty())))
      {
        String message = AppEngineBundle.message("query-error.sort-inequality-first", new Object[] { inequalityProperty });
        this.holder.registerProblem(order, message, new LocalQuickFix[0]);
      }
    }
  }
}
