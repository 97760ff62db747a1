/*
 * Resolves the name in a Mako function call to every declaration that
 * MakoUtil.getAvailableFunctions reports for the call. Calls with no namespace, or with "self" or
 * "local", are looked up by bare name, and other calls by "namespace.name". resolve() gives a
 * target only when exactly one declaration matches; the reference is soft and offers no completion
 * variants.
 */
package com.jetbrains.mako.ref;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.jetbrains.mako.MakoUtil;
import com.jetbrains.mako.psi.impl.MakoCall;
import com.jetbrains.mako.psi.impl.MakoPsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * PsiReference implementation: resolves function calls in Mako templates
 */
public class MakoCallReference extends PsiReferenceBase<MakoPsiElement> implements PsiPolyVariantReference {
  public MakoCallReference(MakoCall element) {
    super(element);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] resolveResults = multiResolve(false);
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  @Override
  public TextRange getRangeInElement() {
    MakoCall call = (MakoCall)myElement;
    // Converts the name's absolute range into one relative to the call element: a call starting at
    // offset 100 with its name at 105 and length 3 gives the range 5..8.
    int delta = call.getNameRange().getStartOffset() - call.getTextRange().getStartOffset();
    return new TextRange(delta, delta + call.getNameRange().getLength());
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    return new Object[0];
  }

  @Override
  public boolean isSoft() {
    return true;
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean b) {
    List<ResolveResult> result = new ArrayList<ResolveResult>();
    MakoCall element = (MakoCall)myElement;

    Map<String, Collection<PsiElement>> functions = MakoUtil.getAvailableFunctions(element);
    for (Map.Entry<String, Collection<PsiElement>> function : functions.entrySet()) {
      String called = element.getName();
      // A missing namespace, "self" or "local" means the function is looked up by its bare name;
      // any other prefix, such as "ns" on "foo", makes the lookup key "ns.foo".
      if (!(element.getNamespace() == null || "self".equals(element.getNamespace()) || "local".equals(element.getNamespace()))) {
        called = element.getNamespace() + "." + element.getName();
      }
      // Every declarer under the matching key is added, so a name defined twice yields two results
      // and resolve() then returns null.
      if (function.getKey().equals(called))
        for (PsiElement declarer : function.getValue())
          result.add(new PsiElementResolveResult(declarer));

    }
    return result.toArray(new ResolveResult[result.size()]);
  }
}
