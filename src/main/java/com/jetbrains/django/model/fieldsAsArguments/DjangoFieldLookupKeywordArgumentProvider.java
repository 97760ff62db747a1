/*
 * Supplies keyword-argument completions for Django calls: a model constructor call gets the
 * model's field names, and a filter, exclude or get call (or a Q(...) call nested in one) gets
 * each field name plus field__lookup variants chosen by the field's type. getKeywordArguments asks
 * getKeywordArgumentsPair, which caches per call expression when the callee resolves to the given
 * function and otherwise computes directly. The computed pair holds all keywords first and,
 * second, the subset built from a regex lookup. isArgumentMayBeRegex lets the regex injector
 * decide whether a string argument is a regular expression.
 */
package com.jetbrains.django.model.fieldsAsArguments;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer.DjangoFieldReferencesObtainer;
import com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer.FieldReferencesDirections;
import com.jetbrains.python.PyNames;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyKeywordArgumentProvider;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyFunctionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide keyword arguments for
 * Field named arguments
 */
public final class DjangoFieldLookupKeywordArgumentProvider implements PyKeywordArgumentProvider {

  /**
   * Serves three roles: it is merged into stringLookups, it selects which full lookups go into the
   * second list, and isArgumentMayBeRegex matches argument names against it.
   */
  @NotNull
  private static final String[] regexLookups = {"regex", "iregex"};

  @NotNull
  private static final String[] basicLookups = {"exact", "in", "isnull"};

  /**
   * String fields also offer regex and iregex because regexLookups is merged in here.
   */
  @NotNull
  private static final String[] stringLookups = ArrayUtil.mergeArrays(new String[]{"iexact", "contains", "icontains",
    "startswith", "istartswith", "endswith", "iendswith", "search"}, regexLookups);

  @NotNull
  private static final String[] comparisonLookups = {"gt", "gte", "lt", "lte", "range"};

  /**
   * Date fields get comparisons plus date parts; datetime fields additionally get timeLookups (see
   * the static block).
   */
  @NotNull
  private static final String[] dateLookups = ArrayUtil.mergeArrays(comparisonLookups, new String[]{"year", "month", "day", "week_day"});

  @NotNull
  private static final String[] timeLookups = {"hour", "minute", "second"};

  /**
   * Keyed by a type's short name or a class's qualified name, as tried in getLookupsByType; types
   * absent from the map get only basicLookups.
   */
  @NotNull
  private static final java.util.Map<String, String[]> lookupsByType = new HashMap<String, String[]>();

  static {
    lookupsByType.put("int", comparisonLookups);
    for (String name : PyNames.TYPE_STRING_TYPES) {
      lookupsByType.put(name, stringLookups);
    }
    lookupsByType.put("datetime.datetime", ArrayUtil.mergeArrays(dateLookups, timeLookups));
    lookupsByType.put("datetime.time", timeLookups);
    lookupsByType.put("datetime.date", dateLookups);
  }

  /**
   * The cached pair lives on the call expression and is recomputed after any PSI modification,
   * because the result depends on model code elsewhere.
   */
  private static final Key<CachedValue<Pair<List<String>, List<String>>>> cacheKey = Key.create("DJANGO_KWARGS");

  @NotNull
  private static final List<String> queryMethodNames = Arrays.asList("filter", "exclude", "get");

  @NotNull
  private static final List<String> qClassNames = Collections.singletonList("Q");

  @Override
  @NotNull
  public List<String> getKeywordArguments(@NotNull PyFunction function, @NotNull PyCallExpression callExpr) {
    Pair<List<String>, List<String>> keywordArgumentsPair = getKeywordArgumentsPair(function, callExpr);
    // Only the full keyword list is returned here; a null pair, meaning no applicable call,
    // becomes an empty list.
    return keywordArgumentsPair != null ? keywordArgumentsPair.first : Collections.emptyList();
  }

  @Nullable
  static Pair<List<String>, List<String>> getKeywordArgumentsPair(@NotNull PyFunction function,
                                                                  @NotNull final PyCallExpression callExpr) {
    // The cache key depends only on callExpr, so caching is used only when the callee itself
    // resolves to function; the cached computation then passes null and re-derives the function
    // from the callee's type, so the stored value does not depend on the caller's argument.
    if (expressionPointsToFunction(callExpr, function)) {
      return CachedValuesManager.getManager(function.getProject()).getCachedValue(callExpr, cacheKey, new CachedValueProvider<Pair<List<String>, List<String>>>() {
        @Override
        @Nullable
        public Result<Pair<List<String>, List<String>>> compute() {
          return Result.create(getKeywordsArgumentsPairInternal(null, callExpr), PsiModificationTracker.MODIFICATION_COUNT);
        }
      }, false);
    }
    else {
      return getKeywordsArgumentsPairInternal(function, callExpr);
    }
  }

  /**
   * Returns false when the callee or its reference is missing.
   */
  private static boolean expressionPointsToFunction(@NotNull PyCallExpression callExpr, @NotNull PyFunction function) {
    PyExpression callee = callExpr.getCallee();
    if (callee == null) return false;
    PsiReference reference = callee.getReference();
    if (reference == null) return false;
    return reference.isReferenceTo(function);
  }

  @Nullable
  private static Pair<List<String>, List<String>> getKeywordsArgumentsPairInternal(@Nullable PyFunction function,
                                                                                   @NotNull PyCallExpression callExpr) {
    TypeEvalContext context = TypeEvalContext.codeCompletion(callExpr.getProject(), callExpr.getContainingFile());
    // With no function given, it is recovered from the callee's inferred type; any step that is
    // not a PyFunctionType or a PyFunction yields null.
    if (function == null) {
      PyExpression callee = callExpr.getCallee();
      if (callee == null) return null;

      PyFunctionType functionType = PyUtil.as(context.getType(callee), PyFunctionType.class);
      if (functionType == null) return null;
      function = PyUtil.as(functionType.getCallable(), PyFunction.class);
      if (function == null) return null;
    }

    // For a constructor call the call expression's type is the class type, which together with the
    // __init__ name identifies a model instantiation.
    PyClassType calleeType = PyUtil.as(context.getType(callExpr), PyClassType.class);
    PyReferenceExpression calleeReference = PyUtil.as(callExpr.getCallee(), PyReferenceExpression.class);

    if (calleeType != null && calleeReference != null && "__init__".equals(function.getName())) {
      if (DjangoModel.isDjangoModelDescendant(calleeType.getPyClass(), context)) {
        Set<String> keywords = getKeywordsForInitMethod(context, calleeReference);
        // Constructor arguments are plain field names, so the regex list is empty.
        return Pair.create(new ArrayList<String>(keywords), Collections.<String>emptyList());
      }
    }

    // Null means the call is neither a query method nor a Q(...) inside one, so no keywords are
    // offered.
    PyReferenceExpression methodExpression = getMethodExpression(function, callExpr, context);
    if (methodExpression == null) return null;

    // The returned map goes from keyword name to a pair whose first element is the field's type;
    // relations of all kinds are followed in both directions.
    Map<String, Pair<PyType, WeakReference<PsiElement>>> fieldReferences = DjangoFieldReferencesObtainer.getFieldReferencesForMethod(
      methodExpression, context, new FieldReferencesDirections(true, FieldReferencesDirections.ALL_RELATIONS)
        .followDirectRelations(FieldReferencesDirections.ALL_RELATIONS)
        .followReverseRelations(FieldReferencesDirections.ALL_RELATIONS)
        .withRemovingSetsFromReverse());

    List<String> lookups = new ArrayList<String>(fieldReferences.size());
    List<String> regexLookups = new ArrayList<String>();

    // Example: a field age of type int yields age, then age__exact, age__in, age__isnull, age__gt,
    // age__gte, age__lt, age__lte and age__range, in HashSet order, and none go into the regex
    // list.
    for (java.util.Map.Entry<String, Pair<PyType, WeakReference<PsiElement>>> fieldEntry : fieldReferences.entrySet()) {
      String field = fieldEntry.getKey();
      PyType type = fieldEntry.getValue().first;
      lookups.add(field);
      for (String lookup : getLookupsByType(type)) {
        String fullLookup = String.format("%s__%s", field, lookup);
        lookups.add(fullLookup);
        // The class name is needed because the local list of the same name shadows the static
        // array.
        if (ArrayUtil.contains(lookup, DjangoFieldLookupKeywordArgumentProvider.regexLookups)) {
          regexLookups.add(fullLookup);
        }
      }
    }

    return Pair.create(lookups, regexLookups);
  }

  /**
   * Returns the callee of a query method call (filter, exclude, get); for a Q(...) call,
   * returns the callee of the enclosing query method call instead.
   */
  @Nullable
  private static PyReferenceExpression getMethodExpression(@NotNull PyFunction function,
                                                           @NotNull PyCallExpression callExpr,
                                                           @NotNull TypeEvalContext context) {

    // A direct query-method call is tried first; failing that, the call must be Q(...) and its
    // nearest enclosing call must be a query method, matched by that call alone since null is
    // passed for the function.
    PyReferenceExpression expression = FieldsAsArgumentsUtils.getCalleeIfNameMatches(queryMethodNames, function, callExpr, context);
    if (expression == null) {
      PyReferenceExpression calleeIfNameMatches = FieldsAsArgumentsUtils.getCalleeIfNameMatches(qClassNames, function, callExpr, context);
      if (calleeIfNameMatches == null) return null;
      // getParentOfType skips callExpr itself and returns the nearest enclosing call.
      PyCallExpression parentCallExpr = PsiTreeUtil.getParentOfType(callExpr, PyCallExpression.class);
      if (parentCallExpr == null) return null;
      expression = FieldsAsArgumentsUtils.getCalleeIfNameMatches(queryMethodNames, null, parentCallExpr, context);
    }

    if (expression == null) return null;
    return expression;
  }

  @NotNull
  private static Set<String> getKeywordsForInitMethod(@NotNull TypeEvalContext context,
                                                      @NotNull PyReferenceExpression initExpression) {
    // Constructor keywords include every relation kind except many-to-many.
    Map<String, Pair<PyType, WeakReference<PsiElement>>> fieldReferencesForMethod =
      DjangoFieldReferencesObtainer.getFieldReferencesForMethod(initExpression, context,
                                                                new FieldReferencesDirections(true,
                                                                                              FieldReferencesDirections.ALL_EXCEPT_MANY_TO_MANY));
    // This is the map's key view; the caller copies it into a new list.
    return fieldReferencesForMethod.keySet();
  }

  @NotNull
  private static Collection<String> getLookupsByType(@NotNull PyType type) {
    // Basic lookups are always present; the set drops duplicates when a type's list overlaps them.
    Collection<String> result = new HashSet<String>(Arrays.asList(basicLookups));
    String[] lookupsForType = lookupsByType.get(type.getName());
    // The short name is tried first, then the qualified class name, so a class such as
    // datetime.datetime can match by its full name.
    if (lookupsForType == null && type instanceof PyClassType) {
      lookupsForType = lookupsByType.get(((PyClassType)type).getClassQName());
    }
    if (lookupsForType != null) {
      result.addAll(Arrays.asList(lookupsForType));
    }
    return result;
  }

  /**
   * Whether a keyword argument of a query method call contains a regex lookup.
   */
  static boolean isArgumentMayBeRegex(@NotNull String functionName, @NotNull String argumentName) {
    // Only filter, exclude and get arguments qualify.
    if (!queryMethodNames.contains(functionName)) {
      return false;
    }
    for (String pattern : regexLookups) {
      // This is a substring test, so name__iregex matches through both regex and iregex.
      if (argumentName.contains(pattern)) {
        return true;
      }
    }
    return false;
  }
}
