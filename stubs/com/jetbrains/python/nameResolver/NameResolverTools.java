// Stand-in for the host's class: checks of elements and calls against fully qualified names.
package com.jetbrains.python.nameResolver;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;

import java.util.Collection;

public class NameResolverTools {
  /** Whether the element (a class or function, or a reference resolving to one) has one of the names. */
  public static boolean isName(PsiElement element, FQNamesProvider... providers) {
    if (element instanceof PyReferenceExpression) {
      PsiReference reference = element.getReference();
      element = reference == null ? null : reference.resolve();
    }
    String name = element instanceof PyClass ? ((PyClass)element).getQualifiedName()
                  : element instanceof PyFunction ? ((PyFunction)element).getQualifiedName() : null;
    if (name == null) return false;
    for (FQNamesProvider provider : providers) {
      for (String candidate : provider.getNames()) {
        if (candidate.equals(name)) return true;
      }
    }
    return false;
  }

  public static boolean isElementWithName(Collection<? extends PsiElement> elements, FQNamesProvider... providers) {
    for (PsiElement element : elements) {
      if (isName(element, providers)) return true;
    }
    return false;
  }

  /** The nearest call around the element whose callee has one of the names. */
  public static PyCallExpression findCallExpParent(PsiElement element, FQNamesProvider provider) {
    for (PyCallExpression call = PsiTreeUtil.getParentOfType(element, PyCallExpression.class); call != null;
         call = PsiTreeUtil.getParentOfType(call, PyCallExpression.class)) {
      if (call.isCallee(provider)) return call;
    }
    return null;
  }

  /** Compares only the callee's own name with the last components of the names; nothing is resolved. */
  public static boolean isCalleeShortCut(PyCallExpression call, FQNamesProvider provider) {
    PyExpression callee = call.getCallee();
    return callee != null && callee.getName() != null && isContainsName(callee.getName(), provider);
  }

  public static boolean isContainsName(String name, FQNamesProvider provider) {
    for (String candidate : provider.getNames()) {
      if (candidate.substring(candidate.lastIndexOf('.') + 1).equals(name)) return true;
    }
    return false;
  }
}
