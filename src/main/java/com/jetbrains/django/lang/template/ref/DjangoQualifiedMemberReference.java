/*
 * Resolves the name after a dot in a Django template expression such as `user.name` to Python
 * elements, and offers completion for it. Two sources feed each result: the typed references of
 * the element just before the dot, whose Python type is asked for the member, and Python
 * assignments found by crawling up from a hook expression taken from the template's references,
 * matched against the template's qualifier path. resolve() caches the first hit until the next PSI
 * change, resolveType() unions the types of all hits, and getVariants() draws completion entries
 * from the same two sources.
 */
package com.jetbrains.django.lang.template.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.QualifiedName;
import com.intellij.util.ProcessingContext;
import com.jetbrains.django.lang.template.psi.DjangoTemplateElementTypes;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.model.DjangoTemplateManager;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.django.ref.TypedReference;
import com.jetbrains.django.ref.VariableReference;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.resolve.AssignmentCollectProcessor;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.PyResolveUtil;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own CachedValueProvider, so resolve() can hand itself to the cache with memberName
 * as the holder.
 */
public class DjangoQualifiedMemberReference extends BaseReference implements TypedReference, CachedValueProvider<Ref<PsiElement>> {
  @NotNull private final DjangoMemberNameImpl memberName;

  public DjangoQualifiedMemberReference(@NotNull DjangoMemberNameImpl member) {
    super(member);
    memberName = member;
  }


  @Override
  public PsiElement resolve() {
    // compute() always wraps its answer in a Ref, so an unresolved name is cached too and get()
    // then returns null.
    return CachedValuesManager.getCachedValue(memberName, this).get();
  }

  @Nullable
  @Override
  public Result<Ref<PsiElement>> compute() {
    // Only the first candidate is kept; the cache entry depends on the global PSI modification
    // count, so any edit recomputes it.
    for (PsiElement psiElement : resolveMulti(TypeEvalContext.deepCodeInsight(memberName.getProject()))) {
      return Result.create(Ref.create(psiElement), PsiModificationTracker.MODIFICATION_COUNT);
    }
    return Result.create(new Ref<>(), PsiModificationTracker.MODIFICATION_COUNT);
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // Completion runs on a copy of the file, so the type context is built from the original file.
    final TypeEvalContext context = TypeEvalContext.codeCompletion(myElement.getProject(), CompletionUtil.getOriginalOrSelf(myElement).getContainingFile());
    final PyExpression expression = getExpressionHook(context);
    final ProcessingContext processingContext = new ProcessingContext();
    // Tells class types to list callable members without appended parentheses.
    processingContext.put(PyClassTypeImpl.CTX_SUPPRESS_PARENTHESES, Boolean.TRUE);
    final List<Object> result = Lists.newArrayList();
    PsiReference[] references = getPrevReferences();
    if (references != null) {
      for (PsiReference ref : references) {
        if (ref instanceof TypedReference) {
          final PyType prevType = ((TypedReference)ref).resolveType(context);
          if (prevType != null) {
            result.addAll(Arrays.asList(prevType.getCompletionVariants(getElement().getText(), expression, processingContext)));
          }
        }
      }
    }
    // Matching assignments are added as PyExpression objects beside the type-based variants.
    result.addAll(collectAssignments(memberName, expression));
    return result.toArray();
  }

  /**
   * Gives an empty list when the qualifier path is null or empty, so no crawl happens for a bare
   * variable.
   */
  private Collection<PyExpression> collectAssignments(DjangoMemberNameImpl member, PsiElement element) {
    final List<String> qualifierPath = getQualifierPath(member);
    if (qualifierPath != null && qualifierPath.size() > 0) {
      final AssignmentCollectProcessor processor = new AssignmentCollectProcessor(QualifiedName.fromComponents(qualifierPath));
      PyResolveUtil.treeCrawlUp(processor, element);
      return processor.getResult();
    }
    return Collections.emptyList();
  }


  @Nullable
  @Override
  public PyType resolveType(@NotNull TypeEvalContext context) {
    PyType resultType = null;
    // Candidates are always found with a deep code insight context; the caller's context only
    // evaluates each candidate's type.
    for (PsiElement element : resolveMulti(TypeEvalContext.deepCodeInsight(memberName.getProject()))) {
      if (element instanceof PyExpression) {
        final PyType elementType = context.getType((PyExpression)element);
        // Candidates that are not expressions or have no known type are skipped; if none is left
        // the result is null.
        if (elementType == null) {
         continue;
        }
        if (resultType == null) {
          resultType = elementType;
        }
        else {
          // Example: candidates typed int and str give the union of int and str.
          resultType = PyUnionType.union(resultType, elementType);
        }
      }
    }
    return resultType;
  }

  public List<PsiElement> resolveMulti(TypeEvalContext context) {
    final List<PsiElement> result = Lists.newArrayList();
    final PsiReference[] references = getPrevReferences();
    if (references != null) {
      for (PsiReference ref : references) {
        if (ref instanceof TypedReference) {
          final PyType prevType = ((TypedReference)ref).resolveType(context);
          if (prevType != null) {
            final PyResolveContext resolveContext = PyResolveContext.defaultContext().withTypeEvalContext(context);
            final List<? extends RatedResolveResult> resolveResults= prevType.resolveMember(getElement().getText(), null, AccessDirection.READ,
                                                                                            resolveContext);
            if (resolveResults != null) {
              for (RatedResolveResult res : resolveResults) {
                result.add(res.getElement());
              }
            }
          }
        }
      }
    }

    // Assignments are kept only when the segment after their last dot equals the member text, e.g.
    // `request.user.name` matches `name`.
    Collection<PyExpression> assignments = collectAssignments(memberName, getExpressionHook(context));

    for (PyExpression expr : assignments) {
      if (PythonStringUtil.getLastSuffix(expr.getText(), ".").equals(getElement().getText())) {
        result.add(expr);
      }
    }
    return result;
  }

  /**
   * Returns null unless the previous sibling is a "." token.
   */
  @Nullable
  public PsiReference[] getPrevReferences() {
    final PsiElement element = getElement();
    PsiElement prevSibling = element.getPrevSibling();

    if (prevSibling == null || !".".equals(prevSibling.getText())) return null;

    PsiElement elem = prevSibling.getPrevSibling();
    // Before the dot sits either a plain name, whose own references are used, or a nested member
    // expression, whose last child supplies them.
    if (elem instanceof DjangoVariableReferenceImpl ||
        elem instanceof DjangoMemberNameImpl) {
      return elem.getReferences();
    }
    else if (!(elem instanceof DjangoMemberExpressionImpl) || elem.getLastChild() == null) {
      return null;
    }
    else {
      return elem.getLastChild().getReferences();
    }
  }

  public static boolean isVariableMember(final DjangoMemberNameImpl member) {
      return getVariableReference(member) != null;
    }

  @Nullable
  public static DjangoVariableReferenceImpl getVariableReference(final DjangoMemberNameImpl member) {
    if (member.getParent() instanceof DjangoMemberExpressionImpl)
      return getVariableReference((DjangoMemberExpressionImpl)member.getParent());
    return null;
  }

  @Nullable
  public static DjangoVariableReferenceImpl getVariableReference(final DjangoMemberExpressionImpl expression) {
    if (expression.getNode().getFirstChildNode().getElementType() == DjangoTemplateElementTypes.VAR) {
      return (DjangoVariableReferenceImpl)expression.getNode().getFirstChildNode().getPsi();
    }
    if (expression.getNode().getFirstChildNode().getPsi() instanceof DjangoMemberExpressionImpl) {
      return getVariableReference((DjangoMemberExpressionImpl)expression.getNode().getFirstChildNode().getPsi());
    }
    return null;
  }

  @Nullable
  private PyExpression getExpressionHook(@NotNull TypeEvalContext context) {
    final Set<NavigatablePsiElement> assignmentsList = DjangoTemplateManager.getTemplateReferences(DjangoPsiUtil.getFile(getElement()), PyExpression.class, context);
    for (NavigatablePsiElement element : assignmentsList) {
      if (element instanceof PyExpression) {
        return (PyExpression) element;
      }
    }
    return null;
  }

  @Nullable
  public List<String> getQualifierPath(DjangoMemberNameImpl member) {
    PsiElement qualifier = memberName.getParent() instanceof DjangoMemberExpressionImpl
                           ? ((DjangoMemberExpressionImpl)memberName.getParent()).getFirstChild()
                           : memberName;
    final List<String> resultPath = Lists.newArrayList();
    while (qualifier != null && qualifier != member) {
      final PsiReference ref = qualifier.getReference();
      if (ref != null && (ref instanceof VariableReference)) {
        final PyExpression resolved = ((VariableReference)ref).resolveTypeValueExpression();
        // A variable whose value is not a qualified expression makes the whole path null; a
        // qualified expression without a name adds nothing.
        if (resolved != null && resolved instanceof PyQualifiedExpression) {
          QualifiedName name = ((PyQualifiedExpression)resolved).asQualifiedName();
          if (name != null) {
            resultPath.addAll(name.getComponents());
          }
        }
        else {
          return null;
        }
      }
      else {
        // Dot tokens are skipped and any other sibling contributes its raw text as one component.
        if (!".".equals(qualifier.getText())) {
          resultPath.add(qualifier.getText());
        }
      }
      // If member is never reached, the walk runs to the last sibling.
      qualifier = qualifier.getNextSibling();
    }
    return resultPath;
  }
}
