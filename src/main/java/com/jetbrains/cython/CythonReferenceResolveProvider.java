/*
 * Adds Cython-specific candidates to Python name resolution, only for references whose real
 * context lies in a Cython file. Candidates come from three sources in turn: the implicit
 * definition file for the context, Cython-level functions and module files at file scope, and
 * enclosing Cython classes with the same name. All results collect in one list, so a name can
 * yield several candidates. The first two sources rate low and class matches rate normal.
 */
package com.jetbrains.cython;

import com.intellij.psi.PsiElement;
import com.jetbrains.cython.psi.CythonClass;
import com.jetbrains.cython.psi.CythonFile;
import com.jetbrains.cython.psi.CythonFunction;
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner;
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.PyPsiUtils;
import com.jetbrains.python.psi.resolve.ImportedResolveResult;
import com.jetbrains.python.psi.resolve.PyReferenceResolveProvider;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves references in Cython files according to their scoping rules
 */
public class CythonReferenceResolveProvider implements PyReferenceResolveProvider {
  @NotNull
  @Override
  public List<RatedResolveResult> resolveName(@NotNull PyQualifiedExpression element, @NotNull List<PsiElement> additionalDefiners) {
    // The Cython check and the implicit-file lookup both use this real context rather than the
    // expression itself.
    final PsiElement context = PyPsiUtils.getRealContext(element);

    if (!CythonLanguageDialect.isInsideCythonFile(context)) {
      return Collections.emptyList();
    }
    final List<RatedResolveResult> result = new ArrayList<>();

    final String name = element.getReferencedName();
    // A reference with no name yields an empty list rather than null.
    if (name != null) {

      final CythonFile importedFile = CythonResolveUtil.findImplicitDefinitionFile(context);
      if (importedFile != null) {
        final PsiElement e = importedFile.getElementNamed(name);
        if (e != null) {
          // Wrapping the match as an imported result carries the additional definers along with
          // it.
          result.add(new ImportedResolveResult(e, RatedResolveResult.RATE_LOW, additionalDefiners));
        }
      }

      ScopeOwner firstOwner = ScopeUtil.getScopeOwner(element);
      // Runs only when the reference sits directly at file scope; inside a function or class this
      // step is skipped.
      if (firstOwner instanceof CythonFile) {
        // Cython-level top-level functions and module files
        final PsiElement e = ((CythonFile)firstOwner).getElementNamed(name);
        // A plain Python function with the same name is not added here.
        if ((e instanceof CythonFunction && ((CythonFunction)e).isCythonLevel()) || 
            e instanceof CythonFile) {
          result.add(new RatedResolveResult(RatedResolveResult.RATE_LOW, e));
        }
      }

      // Walks outward through every enclosing scope owner; each enclosing Cython class with this
      // name adds a result, so Foo used inside class Foo resolves to Foo itself.
      ScopeOwner owner = firstOwner;
      while (owner != null) {
        if (owner instanceof CythonClass && name.equals(((CythonClass)owner).getName())) {
          result.add(new RatedResolveResult(RatedResolveResult.RATE_NORMAL, owner));
        }

        owner = ScopeUtil.getScopeOwner(owner);
      }

    }
    return result;
  }
}
