/*
 * Resolves and completes the text of a string literal passed to a Django queryset call such as
 * values, only or select_related, mapping it to a model field or relation. isAllowed gates
 * creation: the element must be a Python element in a Django project whose nearest enclosing call
 * names one of the supported methods. resolve and getVariants both go through getFieldReferences.
 * That method finds the call again, picks a FieldReferencesDirections setup from the method name
 * and asks DjangoFieldReferencesObtainer for a map from names to targets. Rename and rebind are
 * refused.
 */
package com.jetbrains.django.model.fieldsAsArguments;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer.DjangoFieldReferencesObtainer;
import com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer.FieldReferencesDirections;
import com.jetbrains.django.model.relationalKeys.DjangoRelationType;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference to the name used as an argument to
 * {@code {values, only, defer, select_related, prefetch_related, distinct, order_by}} methods.
 */
final class DjangoFieldNamesReference extends PsiReferenceBase<PyStringLiteralExpression> {

  /**
   * These two names each get their own lookup setup in getFieldReferences, so they are compared by
   * exact string there.
   */
  private static final String selectRelatedName = "select_related";
  private static final String prefetchRelatedName = "prefetch_related";

  private static final String[] valueQueryMethods = {"values", "distinct", "order_by"};
  private static final String[] fieldQueryMethods = {"only", "defer"};
  /**
   * Union of all seven names, used as the acceptance list when matching the call. Every name here
   * must also be handled by a branch in getFieldReferences, or that method throws.
   */
  private static final String[] relationQueryMethods = ArrayUtil.mergeArrays(
    ArrayUtil.mergeArrays(valueQueryMethods, fieldQueryMethods),
    new String[]{selectRelatedName, prefetchRelatedName}
  );

  /**
   * Soft reference: a name that does not resolve is not highlighted as an error. The range covers
   * the string value of the literal.
   */
  DjangoFieldNamesReference(@NotNull PyStringLiteralExpression stringLiteralExpression) {
    // The range excludes the prefix and the opening and closing quotes of the literal.
    super(stringLiteralExpression, stringLiteralExpression.getStringValueTextRange(), true);
  }


  @Nullable
  private static PyReferenceExpression getMethodReference(@NotNull PsiElement element,
                                                          @NotNull TypeEvalContext context) {
    // Walks up from the literal to the nearest enclosing call, so a literal nested in an inner
    // call is judged by that inner call, not by an outer queryset call.
    final PyCallExpression callExpression = PsiTreeUtil.getParentOfType(element, PyCallExpression.class);
    if (callExpression == null) {
      return null;
    }
    // No function is passed, so the check on a provided function's package is skipped and only the
    // callee's own name and resolved type decide.
    return FieldsAsArgumentsUtils.getCalleeIfNameMatches(Arrays.asList(relationQueryMethods),
                                                         null,
                                                         callExpression,
                                                         context);
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    final Map<String, Pair<PyType, WeakReference<PsiElement>>>
      fieldReferencesMap = getFieldReferences();
    if (fieldReferencesMap == null) return null;
    final Pair<PyType, WeakReference<PsiElement>>
      referenceTypePair = fieldReferencesMap.get(myElement.getStringValue().trim());
    if (referenceTypePair == null) return null;
    // The target is held weakly; if it has been collected this returns null, just as for an
    // unknown name.
    return referenceTypePair.second.get();
  }

  @Nullable
  private Map<String, Pair<PyType, WeakReference<PsiElement>>> getFieldReferences() {
    // A fresh completion context is built on every call, so resolve and getVariants each redo the
    // call lookup and the field search.
    TypeEvalContext context = TypeEvalContext.codeCompletion(myElement.getProject(), myElement.getContainingFile());

    PyReferenceExpression method = getMethodReference(myElement, context);

    if (method == null) {
      return null;
    }

    // A callee without a name cannot be matched to any setup, so there is nothing to look up.
    String targetFunctionName = method.getName();
    if (targetFunctionName == null) {
      return null;
    }

    FieldReferencesDirections config;

    if (targetFunctionName.equals(DjangoFieldNamesReference.selectRelatedName)) {

      // Add all direct relations except many-to-many relations (this is direct relations param, not fields).
      // Add one-to-ones from reverse.
      config = new FieldReferencesDirections(false, FieldReferencesDirections.ALL_EXCEPT_MANY_TO_MANY)
        .followDirectRelations(FieldReferencesDirections.ALL_EXCEPT_MANY_TO_MANY)
        .followReverseRelations(DjangoRelationType.ONE_TO_ONE);
    }
    else if (targetFunctionName.equals(DjangoFieldNamesReference.prefetchRelatedName)) {
      // prefetch_related follows every relation type in both directions.
      config = new FieldReferencesDirections(false, FieldReferencesDirections.ALL_RELATIONS)
        .followDirectRelations(FieldReferencesDirections.ALL_RELATIONS)
        .followReverseRelations(FieldReferencesDirections.ALL_RELATIONS);
    }
    else if (ArrayUtil.contains(targetFunctionName, valueQueryMethods)) {
      // Add all direct relations including many-to-many relations (this is direct relations param, not fields).
      // Add all reverse relations. Remove sets (clear spare relations values).
      config = new FieldReferencesDirections(true, FieldReferencesDirections.ALL_RELATIONS)
        .followDirectRelations(FieldReferencesDirections.ALL_RELATIONS)
        .followReverseRelations(FieldReferencesDirections.ALL_RELATIONS)
        .withRemovingSetsFromReverse();
    }
    else if (ArrayUtil.contains(targetFunctionName, fieldQueryMethods)) {
      // only, defer: Add all direct relations including many-to-many (this is fields param).
      // Add nothing from reverse.
      config = new FieldReferencesDirections(true, FieldReferencesDirections.ALL_RELATIONS)
        .followDirectRelations(FieldReferencesDirections.ALL_RELATIONS);
    }
    else {
      // Reached only if relationQueryMethods holds a name that none of the branches above handles,
      // because getMethodReference accepts only names from that array.
      throw new IllegalArgumentException(String.format("Unknown function %s", targetFunctionName));
    }

    // The map's keys are the offered names and its values pair a type with the weakly held target
    // element.
    return DjangoFieldReferencesObtainer.getFieldReferencesForMethod(method, context, config);
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    final Map<String, Pair<PyType, WeakReference<PsiElement>>>
      fieldReferencesMap = getFieldReferences();
    // Outside a matching call, completion offers nothing, not an error.
    if (fieldReferencesMap == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    final Collection<LookupElementBuilder> resultIncludingNulls;
    // transform returns a lazy view; toObjectArray below is what builds each lookup element. Every
    // entry gets the field icon, whether it names a plain field or a relation.
    resultIncludingNulls = Collections2.transform(fieldReferencesMap.keySet(),
                                                  new Function<String, LookupElementBuilder>() {
                                                    @Override
                                                    public LookupElementBuilder apply(String input) {
                                                      return LookupElementBuilder
                                                        .create(input)
                                                        .withIcon(AllIcons.Nodes.Field);
                                                    }
                                                  });
    return ArrayUtil.toObjectArray(resultIncludingNulls);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Moving the target does not rewrite the literal; the reference refuses by throwing.
    throw new IncorrectOperationException();
  }

  @Override
  public PsiElement handleElementRename(String s) throws IncorrectOperationException {
    // Renaming the target does not rewrite the literal either; the reference refuses by throwing.
    throw new IncorrectOperationException();
  }


  /**
   * @param element any psi element
   * @return true if the given element is an element allowed to have the {@link #DjangoFieldNamesReference(PyStringLiteralExpression)}
   */
  static boolean isAllowed(@NotNull PsiElement element) {

    // The cheap checks run first, so type evaluation happens only for Python elements in a file of
    // a Django project.
    if (!(element instanceof PyElement)) {
      return false;
    }

    final PsiFile containingFile = element.getContainingFile();
    if (containingFile == null) {
      return false;
    }

    if (!DjangoFacet.isInProject(element)) {
      return false;
    }

    final Project project = element.getProject();

    // This gate uses an analysis context, while getFieldReferences later uses a completion
    // context, so the two may evaluate the callee's type differently.
    final TypeEvalContext typeEvalContext = TypeEvalContext.codeAnalysis(project, containingFile);
    return getMethodReference(element, typeEvalContext) != null;
  }

}
