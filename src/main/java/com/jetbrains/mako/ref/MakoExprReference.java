/*
 * Resolves Python names inside Mako expressions, first as Mako function calls and then, for names
 * that form a whole expression, against namespace tags directly under the file. It falls back to
 * the ordinary Python resolution of PyReferenceImpl only when neither gives anything. Completion
 * gathers the functions of an enclosing namespace tag, targets taken from control blocks, the
 * default namespace names and the declared namespace names. It then appends the superclass's
 * builder variants that do not wrap a control target already listed. resolve() accepts only a
 * single result.
 */
package com.jetbrains.mako.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.jetbrains.mako.MakoUtil;
import com.jetbrains.mako.psi.impl.MakoExpr;
import com.jetbrains.mako.psi.impl.MakoNamespace;
import com.jetbrains.python.psi.PyExpressionStatement;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.impl.references.PyReferenceImpl;
import com.jetbrains.python.psi.resolve.PyResolveContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Resolve references in expressions: functions and fields
 */
public class MakoExprReference extends PyReferenceImpl {
  public MakoExprReference(PyQualifiedExpression element, PyResolveContext resolveContext) {
    super(element, resolveContext);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] resolveResults = multiResolve(false);
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    List<Object> result = Lists.newArrayList();
    // Records the control-block targets so that the superclass variants for the same elements can
    // be skipped below, avoiding duplicate entries.
    Set<PyTargetExpression> myElements = new HashSet<PyTargetExpression>();
    MakoNamespace ns = PsiTreeUtil.getParentOfType(myElement, MakoNamespace.class);
    if (ns != null) {
      // Inside a namespace tag, all of its functions are offered under their map keys with a
      // method icon.
      Map<String, PsiElement> namespace = MakoUtil.functionsFromNamespace(ns, "*", false, myElement.getProject());
      for (Map.Entry<String, PsiElement> stringPsiElementEntry : namespace.entrySet()) {
        String key = stringPsiElementEntry.getKey();
        PsiElement element = stringPsiElementEntry.getValue();
        result.add(LookupElementBuilder.create(element, key).withIcon(PlatformIcons.METHOD_ICON));
      }
    }
    List<PyTargetExpression> list = MakoUtil.elementsFromControl(myElement);
    for (PyTargetExpression element : list) {
      myElements.add(element);
      result.add(LookupElementBuilder.create(element));
    }
    for (String ns_ : MakoUtil.getDefaultNamespaces()) {
      result.add(LookupElementBuilder.create(ns_));
    }

    // getChildrenOfType may return null when the file has no namespace children, hence the check;
    // only direct children of the file are seen.
    MakoNamespace[] namespaces = PsiTreeUtil.getChildrenOfType(myElement.getContainingFile(), MakoNamespace.class);
    if (namespaces != null) {
      for (MakoNamespace namespace : namespaces) {
        if (namespace.getName() != null) {
          result.add(LookupElementBuilder.create(namespace.getName()));
        }
      }
    }
    for (Object completion : super.getVariants()) {
      // Variants that are not LookupElementBuilder instances are dropped entirely, as are builders
      // whose object is a control target already added above.
      if (!(completion instanceof LookupElementBuilder) ||
          myElements.contains(((LookupElementBuilder)completion).getObject()))
        continue;
      result.add(completion);
    }
    return result.toArray();
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean b) {
    List<ResolveResult> results = MakoUtil.resolveFunctionCall(myElement);
    // Namespaces are only tried when the direct parent is a Mako expression or an expression
    // statement, so a name nested inside a larger expression is never matched against a namespace
    // tag.
    if (myElement.getParent() instanceof MakoExpr || myElement.getParent() instanceof PyExpressionStatement) {
      results.addAll(resolveNamespaces());
    }
    if (!results.isEmpty()) {
      return results.toArray(new ResolveResult[results.size()]);
    }
    else {
      // Python resolution runs only when no Mako function or namespace matched, so those take
      // precedence over Python names spelled the same way.
      return super.multiResolve(b);
    }
  }

  private Collection<? extends ResolveResult> resolveNamespaces() {
    List<ResolveResult> results = new ArrayList<ResolveResult>();
    MakoNamespace[] namespaces = PsiTreeUtil.getChildrenOfType(myElement.getContainingFile(), MakoNamespace.class);
    if (namespaces != null) {
      for (MakoNamespace namespace : namespaces) {
        // Compares by exact name; a null referenced name matches no namespace.
        if (myElement.getReferencedName() != null && myElement.getReferencedName().equals(namespace.getName())) {
          results.add(new PsiElementResolveResult(namespace));
        }
      }
    }
    return results;
  }
}
