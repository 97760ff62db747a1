/*
 * Resolves and completes qualified names inside Mako code blocks, on top of the Python plugin's
 * qualified reference. Resolution gives nothing when the qualifier text is "caller". Otherwise it
 * prefers MakoUtil.resolveFunctionCall and falls back to Python resolution only when that list is
 * empty. Completion first offers PyFunction candidates from local functions (only for "self" or
 * "local") and from the namespace named by the qualifier. It then appends the superclass variants
 * whose target element was not already offered.
 */
package com.jetbrains.mako.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.Function;
import com.intellij.util.PlatformIcons;
import com.jetbrains.mako.MakoUtil;
import com.jetbrains.python.codeInsight.completion.PyFunctionInsertHandler;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.impl.references.PyQualifiedReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reference to qualified name inside Mako code block
 */
public class MakoQualifiedReference extends PyQualifiedReference {
  public MakoQualifiedReference(PyQualifiedExpression element, PyResolveContext context) {
    super(element, context);
  }

  @Override
  public PsiElement resolve() {
    // Built on multiResolve, so it follows the same "caller", Mako-first and Python-fallback
    // order.
    ResolveResult[] resultList = multiResolve(false);
    // Only a single result yields an element; zero results, or several such as two same-named
    // defs, give null.
    return resultList.length == 1 ? resultList[0].getElement() : null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // Holds every PyFunction offered by the Mako lookups so the final loop can drop superclass
    // variants for the same element.
    Set<PsiElement> added = new HashSet<PsiElement>();
    PyExpression qualifier = myElement.getQualifier();
    // Completion assumes the expression is qualified; an unqualified expression fails here when
    // assertions are enabled.
    assert qualifier != null;
    String qualifierText = qualifier.getText();
    List<Object> results = Lists.newArrayList();
    // Other qualifiers skip local functions and go straight to the namespace lookup below.
    if (qualifierText.equals("self") || qualifierText.equals("local")) {
      for (Map.Entry<String, Set<PsiElement>> entry : MakoUtil.getAvailableLocalFunctions(myElement).entrySet()) {
        String name = entry.getKey();
        // Unchecked cast of the map values; entries that are not PyFunction are neither shown nor
        // recorded in added.
        for (PsiElement function : (Collection<PsiElement>)entry.getValue()) {
          if (function instanceof PyFunction) {
            added.add(function);
            LookupElementBuilder element = LookupElementBuilder.create(function, name).withIcon(PlatformIcons.METHOD_ICON).
              withInsertHandler(PyFunctionInsertHandler.INSTANCE);
            // Tail text is each parameter's source text joined by ", ", so parameters x and y=1
            // show as "(x, y=1)".
            String params = StringUtil.join(((PyFunction)function).getParameterList().getParameters(), new Function<PyParameter, String>() {
              @Override
              public String fun(PyParameter parameter) {
                return parameter.getText();
              }
            }, ", ");
            results.add(element.withTailText("(" + params + ")"));
          }
        }
      }
    }

    // Runs for every qualifier and uses the qualifier text as the namespace name.
    for (Map.Entry<String, Set<PsiElement>> entry : MakoUtil.getFunctionsFromNamespace(myElement, qualifierText).entrySet()) {
      String name = entry.getKey();
      for (PsiElement function : (Collection<PsiElement>)entry.getValue()) {
        if (function instanceof PyFunction) {
          added.add(function);
          LookupElementBuilder element = LookupElementBuilder.create(function, name).withIcon(PlatformIcons.METHOD_ICON).
            withInsertHandler(PyFunctionInsertHandler.INSTANCE);
          // element.getObject() is the same function passed to create, so this matches the
          // local-function branch.
          String params = StringUtil.join(((PyFunction)element.getObject()).getParameterList().getParameters(), new Function<PyParameter, String>() {
            @Override
            public String fun(PyParameter parameter) {
              return parameter.getText();
            }
          }, ", ");
          results.add(element.withTailText("(" + params + ")"));
        }
      }
    }

    // only lookup builders that were not already added above are kept
    for (Object variant : super.getVariants()) {
      if (variant instanceof LookupElementBuilder) {
        // Duplicates are found by the wrapped PSI element, not by name, so a same-named variant
        // pointing at a different element is still kept.
        if (added.contains(((LookupElementBuilder)variant).getObject())) {
          continue;
        }
        results.add(variant);
      }
    }

    // Order is local functions, then namespace functions, then the remaining Python variants.
    return results.toArray();
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PyExpression qualifier = myElement.getQualifier();
    // A "caller" qualifier resolves to an empty array, so resolve() returns null and no Python
    // fallback is tried.
    if (qualifier != null && qualifier.getText().equals("caller")) {
      return new ResolveResult[0];
    }
    List<ResolveResult> resolvedFunctions = MakoUtil.resolveFunctionCall(myElement);
    // A non-empty Mako result fully replaces the Python resolution.
    if (!resolvedFunctions.isEmpty()) {
      return resolvedFunctions.toArray(new ResolveResult[resolvedFunctions.size()]);
    }
    return super.multiResolve(incompleteCode);
  }

  @NotNull
  @Override
  protected PyQualifiedReference copyWithResolveContext(PyResolveContext context) {
    // Copies stay MakoQualifiedReference so resolving with another context still goes through
    // these overrides.
    return new MakoQualifiedReference(myElement, context);
  }
}
