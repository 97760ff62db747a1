/*
 * Supplies types for unqualified reference expressions in Cython code, taken from Cython
 * declarations. The name is first looked up among the named elements of the nearest enclosing
 * scope owner. If it is not found there and data flow is allowed, it is looked up in the enclosing
 * CythonFile, but only when the name is global in the owner's scope. Lookup prefers a complete
 * definition over forward declarations, and returning null leaves the type to other providers.
 */
package com.jetbrains.cython.types;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.cython.psi.CythonNamedElement;
import com.jetbrains.cython.psi.CythonScopeOwner;
import com.jetbrains.python.codeInsight.controlflow.ControlFlowCache;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CythonTypeProvider extends PyTypeProviderBase {

  @Override
  public PyType getReferenceExpressionType(@NotNull PyReferenceExpression element, @NotNull TypeEvalContext context) {
    // Means that this is not an ordinary qualified expression
    if (!element.isQualified()) {
      // Try to infer the type from simple type declarations
      final CythonScopeOwner owner = PsiTreeUtil.getParentOfType(element, CythonScopeOwner.class);
      if (owner != null) {
        final String name = element.getName();
        if (name != null) {
          final CythonNamedElement namedElement = findNamedElement(owner, name);
          if (namedElement != null) {
            // A declaration in the enclosing scope wins, and its type is computed by the context,
            // for example through CythonVariable.getType.
            return context.getType(namedElement);
          }
          // The global check reads the owner's control-flow scope, so it runs only when the
          // context allows data-flow analysis for this element.
          if (context.allowDataFlow(element)) {
            // Try to search corresponding API variable declaration
            if (ControlFlowCache.getScope(owner).isGlobal(name)) {
              // The file is searched only for names declared global in the owner's scope; a
              // file-level declaration of a name that is not global is not used.
              final CythonScopeOwner fileOwner = PsiTreeUtil.getParentOfType(element, CythonFile.class);
              if (fileOwner != null) {
                final CythonNamedElement fileNamedElement = findNamedElement(fileOwner, name);
                if (fileNamedElement != null) {
                  return context.getType(fileNamedElement);
                }
              }
            }
          }
        }
      }
    }
    return null;
  }

  @Nullable
  private static CythonNamedElement findNamedElement(CythonScopeOwner scopeOwner, String name) {
    // Scans in the owner's order and returns the first match that is not a forward declaration. If
    // every match is a forward declaration, the last one is returned, and with no match the result
    // is null. For example, a forward declaration followed by a definition returns the definition.
    CythonNamedElement namedElement = null;
    // Try to retrieve the first complete definition and skip non-completed forward declarations
    for (CythonNamedElement element : scopeOwner.getCythonNamedElements()) {
      if (!name.equals(element.getName())) {
        continue;
      }
      namedElement = element;
      if (!(namedElement.isForwardDeclaration())) {
        break;
      }
    }
    return namedElement;
  }
}
