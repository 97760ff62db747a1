/*
 * Supplies references for a string literal that names a request handler lazily inside the route
 * list of a webapp2 or google.appengine.ext.webapp WSGIApplication. It does so only in modules
 * that have an App Engine facet configuration. The check resolves the outermost enclosing call to
 * confirm that it constructs one of those application classes, then reads its first or "routes"
 * argument as a list literal. The string must be the second item of a parenthesized tuple in that
 * list, or the second or "handler" argument of a webapp2.Route call there. A matching literal is
 * parsed into a reference set whose references are returned; anything else gets an empty array.
 */
package com.jetbrains.appengine.ref;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallable;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyListLiteralExpression;
import com.jetbrains.python.psi.PyParenthesizedExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTupleExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import org.jetbrains.annotations.NotNull;

public class AppEngineLazyHandlerReferenceProvider extends PsiReferenceProvider{
  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement, @NotNull ProcessingContext processingContext) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
    if (module != null) {
      final AppEngineFacetConfiguration config = AppEngineFacet.getConfig(module);
      if (config != null && psiElement instanceof PyStringLiteralExpression && AppEngineLazyHandlerReferenceProvider.isLazyHandler((PyStringLiteralExpression)psiElement)) {
        final AppEngineLazyHandlerReferenceSet referenceSet = AppEngineLazyHandlerReferenceSet.parse((PyStringLiteralExpression)psiElement);
        final PsiReference[] allReferences = referenceSet.getAllReferences();

        return allReferences;
      }
    }
    
    return PsiReference.EMPTY_ARRAY;
  }

  public static boolean isLazyHandler(@NotNull PyStringLiteralExpression expr) {
    // Taking the topmost call means a string nested inside Route(...) still reaches the
    // application call, not the Route call.
    final PyCallExpression call = PsiTreeUtil.getTopmostParentOfType(expr, PyCallExpression.class);
    if (call == null) return false;
    if (!isCallTo(call, "webapp2.WSGIApplication", "google.appengine.ext.webapp.WSGIApplication")) return false;
    // Routes given as a variable or any expression other than a list literal are not matched.
    final PyListLiteralExpression listLiteralExpression = call.getArgument(0, "routes", PyListLiteralExpression.class);
    if (listLiteralExpression == null) return false;
    final PyExpression[] elements = PsiTreeUtil.getChildrenOfType(listLiteralExpression, PyExpression.class);
    if (elements == null) return false;
    for (PyExpression element : elements) {
      // In the tuple form ('/path', 'app.views.Main'), the handler is the element at position 1; a
      // tuple of one element is ignored.
      if (element instanceof PyParenthesizedExpression) {
        final PyExpression contained = ((PyParenthesizedExpression)element).getContainedExpression();
        if (contained instanceof PyTupleExpression) {
          final PyExpression[] children = ((PyTupleExpression)contained).getElements();
          if (children.length > 1 && children[1].equals(expr)) return true;
        }
      }
      else if (element instanceof PyCallExpression) {
        // Calls other than webapp2.Route are skipped, so later routes in the list are still
        // checked.
        if (!isCallTo((PyCallExpression)element, "webapp2.Route")) continue;

        final PyStringLiteralExpression argument = ((PyCallExpression)element).getArgument(1, "handler", PyStringLiteralExpression.class);
        if (expr.equals(argument)) return true;
      }
    }
    
    return false;
  }

  private static boolean isCallTo(@NotNull PyCallExpression call, @NotNull String... to) {
    // A call whose callee cannot be resolved never matches any name.
    final PyCallExpression.PyMarkedCallee callee = call.resolveCallee(PyResolveContext.defaultContext());
    if (callee == null) return false;
    final PyCallable resolvedCallee = callee.getCallable();
    String name = resolvedCallee.getQualifiedName();
    // A constructor call is matched by the name of its class
    if (resolvedCallee instanceof PyFunction) {
      final PyClass cls = ((PyFunction)resolvedCallee).getContainingClass();
      if (cls != null) name = cls.getQualifiedName();
    }

    // The comparison is exact, so the callee must resolve to one of the given qualified names.
    for (String toQualifier : to) {
      if (toQualifier.equals(name)) return true;
    }

    return false;
  }
}
