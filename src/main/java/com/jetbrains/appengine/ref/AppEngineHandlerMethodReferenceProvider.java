/*
 * Attaches a method reference to a string literal passed as handler_method in a webapp2.Route
 * call, but only in modules with an App Engine facet configuration. getHandlerClass walks up from
 * the literal to the keyword argument and its call. It reads the handler class name from that call
 * and looks it up in the class index. The handler class is returned only if the call resolves to
 * webapp2.Route.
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
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;

import org.jetbrains.annotations.NotNull;

public class AppEngineHandlerMethodReferenceProvider extends PsiReferenceProvider {

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement,
                                                 @NotNull ProcessingContext processingContext) {
        // Literals outside a module, or in a module without App Engine configuration, get no
        // references and fall through to the empty array.
        final Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (module != null) {
            final AppEngineFacetConfiguration config = AppEngineFacet.getConfig(module);
            if (config != null && psiElement instanceof PyStringLiteralExpression) {
                // A null handler class means the literal is not a recognised handler_method value,
                // so no reference is made.
                final PyClass handlerClass = getHandlerClass((PyStringLiteralExpression) psiElement);
                if (handlerClass != null) {
                    final PsiReference[] psiReferences = {
                            new AppEngineHandlerMethodReference((PyStringLiteralExpression) psiElement, handlerClass)
                    };
                    return psiReferences;
                }
            }
        }
        return PsiReference.EMPTY_ARRAY;
    }

    // Finds the handler class of a webapp2.Route call whose handler_method keyword holds the given string
    public static PyClass getHandlerClass(@NotNull PyStringLiteralExpression expr) {
        PyKeywordArgument keywordArgument = PsiTreeUtil.getParentOfType(expr, PyKeywordArgument.class);
        // Only the keyword named handler_method qualifies. A literal under some other keyword, or
        // under no keyword, ends the search.
        if (keywordArgument == null || !"handler_method".equals(keywordArgument.getKeyword())) {
            return null;
        }
        // The nearest call above the keyword argument is the call that owns it, such as the
        // Route(...) call.
        PyCallExpression call = PsiTreeUtil.getParentOfType(keywordArgument, PyCallExpression.class);
        if (call == null) {
            return null;
        }
        // The handler is read from position 1 or from the handler keyword, and only a string
        // literal counts.
        StringLiteralExpression handlerArgument = call.getArgument(1, "handler", StringLiteralExpression.class);
        if (handlerArgument == null) {
            return null;
        }
        // The handler string is looked up as a class name in the project index; a name that does
        // not resolve ends the search with null.
        PyClass pyClass = PyClassNameIndex.findClass(handlerArgument.getStringValue(), expr.getProject());
        if (pyClass == null) {
            return null;
        }
        // An unresolvable callee ends the search, so the handler class is never returned for
        // unknown calls.
        PyCallExpression.PyMarkedCallee markedCallee = call.resolveCallee(PyResolveContext.defaultContext());
        if (markedCallee == null) {
            return null;
        }
        PyCallable callable = markedCallee.getCallable();
        // When the callee is a function inside a class, such as an __init__ reached by calling the
        // class, the class's qualified name replaces it. Route(...) then compares as webapp2.Route
        // rather than as the method's own name.
        String calleeName = callable.getQualifiedName();
        if (callable instanceof PyFunction) {
            PyClass containingClass = ((PyFunction) callable).getContainingClass();
            if (containingClass != null) {
                calleeName = containingClass.getQualifiedName();
            }
        }
        // Any other callee, even one with the same handler arguments, yields null, though the
        // class lookup above has already run.
        if ("webapp2.Route".equals(calleeName)) {
            return pyClass;
        }
        return null;
    }
}
