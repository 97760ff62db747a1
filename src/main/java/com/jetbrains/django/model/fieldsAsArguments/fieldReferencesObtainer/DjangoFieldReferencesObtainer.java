/*
 * Builds the lookup names a Django model accepts for a queryset-style method call, each mapped to
 * its type and a weak reference to the declaring element. The public entry walks back through
 * chained calls to find the model class, trying three lookup strategies in order. It then merges
 * the model's reverse relations with its own attributes. Relations whose target is a model are
 * expanded recursively, with nested names joined by "__". The directions object decides which
 * relation kinds are listed or followed and whether plain fields appear; the instance holds only
 * it and the type context.
 */
package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.codeInsight.DjangoTypeProvider;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.model.modelApi.DjangoModelClass;
import com.jetbrains.django.model.relationalKeys.DjangoKeyRelationInfo;
import com.jetbrains.django.model.relationalKeys.DjangoRelationType;
import com.jetbrains.django.model.relationalKeys.UnableToParseRelationException;
import com.jetbrains.django.model.stubs.manager.DjangoManagerIndex;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeUtil;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.python.psi.PyUtil.as;

public final class DjangoFieldReferencesObtainer {
  /**
   * Recursion continues while depth is below this, so depths 0, 1 and 2 are collected and the
   * longest names have three parts, such as "author__publisher__name".
   */
  private static final int MAX_DEPTH = 2;
  /**
   * The check runs before each relation is expanded, not per added entry, so one large expansion
   * can push the map past this count.
   */
  private static final int MAX_SUB_ENTRIES = 500;

  @NotNull
  private final TypeEvalContext context;
  @NotNull
  private final FieldReferencesDirections directions;

  private DjangoFieldReferencesObtainer(@NotNull TypeEvalContext context, @NotNull FieldReferencesDirections directions) {
    this.context = context;
    this.directions = directions;
  }

  /**
   * For "Book.objects.filter().exclude", the loop starts at "exclude"; if no model is found, the
   * qualifier is the call "filter()", so it retries with "filter", and so on. It stops at the
   * first model found or when a qualifier is not a call.
   */
  @NotNull
  public static Map<String, Pair<PyType, WeakReference<PsiElement>>> getFieldReferencesForMethod(@NotNull PyReferenceExpression methodReference,
                                                                                                @NotNull TypeEvalContext context,
                                                                                                @NotNull FieldReferencesDirections directions) {
    PyClass model = null;
    PyReferenceExpression classMemberExpression = methodReference;
    while (classMemberExpression != null) {
      model = getModel(classMemberExpression, context);
      if (model != null) break;
      PyCallExpression callExpression = as(classMemberExpression.getQualifier(), PyCallExpression.class);
      if (callExpression == null) break;
      classMemberExpression = as(callExpression.getCallee(), PyReferenceExpression.class);
    }

    if (model == null) return Collections.emptyMap();

    return new DjangoFieldReferencesObtainer(context, directions).getFieldReferencesForModel(model, 0, null);
  }

  /**
   * Reverse relations go in first and direct attributes second, so on a name clash the direct
   * attribute wins. A nameToBan is skipped at this level so that a nested model does not list the
   * relation leading back.
   */
  @NotNull
  private Map<String, Pair<PyType, WeakReference<PsiElement>>> getFieldReferencesForModel(@NotNull PyClass model,
                                                                                          int depth,
                                                                                          @Nullable String nameToBan) {
    Map<String, FieldReference<?>> result = new HashMap<>();

    final Map<String, FieldReference<?>> reverseAttrs = getReverseRelations(model, nameToBan);
    result.putAll(reverseAttrs);


    final Map<String, FieldReference<?>> attributes = getFieldsAndDirectRelations(model, nameToBan);
    result.putAll(attributes);

    // Only flagged entries are listed, but sub-entries are computed from the unfiltered map, so a
    // relation can be followed without appearing itself.
    Map<String, Pair<PyType, WeakReference<PsiElement>>> prepared = prepareResult(result);

    if (depth < MAX_DEPTH) {
      prepared.putAll(getSubEntries(depth, result));
    }

    return prepared;
  }

  @NotNull
  private static Map<String, Pair<PyType, WeakReference<PsiElement>>> prepareResult(@NotNull Map<String, FieldReference<?>> fieldReferences) {
    Map<String, Pair<PyType, WeakReference<PsiElement>>> result = new HashMap<>();
    for (Map.Entry<String, FieldReference<?>> entry : fieldReferences.entrySet()) {
      if (entry.getValue().isAddToResult()) {
        result.put(entry.getKey(), Pair.create(entry.getValue().getType(), entry.getValue().getElement()));
      }
    }
    return result;
  }

  @NotNull
  private Map<String, Pair<PyType, WeakReference<PsiElement>>> getSubEntries(int depth, @NotNull Map<String, FieldReference<?>> fieldReferences) {
    Map<String, Pair<PyType, WeakReference<PsiElement>>> subEntries = new HashMap<>();
    for (final Map.Entry<String, FieldReference<?>> entry : fieldReferences.entrySet()) {
      // Only relation references marked to follow are expanded.
      final FieldReferenceWithRelation fieldReference = as(entry.getValue(), FieldReferenceWithRelation.class);
      if (fieldReference == null || !fieldReference.isFollow()) continue;
      final PyType type = fieldReference.getType();
      final String name = entry.getKey();

      // The target model comes from type data stored under MODEL_CLASS_KEY, or else from the class
      // type itself, and must be a Django model class.
      PyClass modelClass = PyTypeUtil.findData(type, DjangoTypeProvider.MODEL_CLASS_KEY);
      if (modelClass == null && type instanceof PyClassType) modelClass = ((PyClassType) type).getPyClass();
      if (modelClass == null || !DjangoModelClass.isModelClass(modelClass)) continue;
      // Limit the number of collected sub entries
      if (subEntries.size() >= MAX_SUB_ENTRIES) continue;
      // The reference supplies the name passed down as nameToBan for the nested model.
      final Map<String, Pair<PyType, WeakReference<PsiElement>>> subFields =
        getFieldReferencesForModel(modelClass, depth + 1, fieldReference.getBackRelationNameToBan());
      for (Map.Entry<String, Pair<PyType, WeakReference<PsiElement>>> subEntry : subFields.entrySet()) {
        // Nested keys are prefixed with the relation name, e.g. "author" plus "name" gives
        // "author__name".
        subEntries.put(name + "__" + subEntry.getKey(), subEntry.getValue());
      }
    }
    return subEntries;
  }

  @NotNull
  private Map<String, FieldReference<?>> getFieldsAndDirectRelations(@NotNull PyClass model, @Nullable String nameToBan) {

    final Map<String, FieldReference<?>> result = new HashMap<>();

    Set<DjangoRelationType> branchesToAllow = directions.getBranchesToAllow();
    final Set<DjangoRelationType> directRelationsToFollow = directions.getDirectRelationsToFollow();
    // Inherited class attributes are included, so fields from abstract parents appear too.
    for (PyTargetExpression attr : model.getClassAttributesInherited(context)) {
      final String name = attr.getName();
      PyType pyType = DjangoTypeProvider.getReferenceTypeStatic(attr, context, null);
      // With no reference type, attributes whose class descends from a Django field fall back to
      // the builtin object type. Any other attribute is skipped.
      if (pyType == null) {
        PyClassType classType = as(context.getType(attr), PyClassType.class);
        if (classType != null && DjangoModel.isDjangoFieldDescendant(classType.getPyClass(), context)) {
          pyType = PyClassTypeImpl.createTypeByQName(model, "object", false);
          assert pyType != null : "No object type";
        } else {
          continue;
        }
      }

      // Null is removed from a union so that a nullable relation still counts as a class type
      // below.
      DjangoKeyRelationInfo relationInfo = DjangoKeyRelationInfo.create(attr, context);
      if (pyType instanceof PyUnionType) {
        pyType = ((PyUnionType) pyType).excludeNull(context);
      }
      if (relationInfo != null && pyType instanceof PyClassType) {
        final DjangoRelationType relationType = relationInfo.getRelationType();
        // Unnamed attributes and the banned back-relation name are dropped here, before any entry
        // is built.
        if (name == null || name.equals(nameToBan)) continue;
        final boolean directMatches = directRelationsToFollow.contains(relationType);
        final boolean sameAsBanned = name.equals(nameToBan);
        // The two flags depend on whether the relation type is in the allowed branch set and in
        // the direct follow set. The relation's related name is stored as well.
        result.put(name, new FieldReferenceWithRelation((PyClassType)pyType, attr,
                                                       branchesToAllow.contains(relationType) && !sameAsBanned, relationType,
                                                       directMatches && !sameAsBanned,
                                                       relationInfo.getRelatedName()));
        // Allowed relations other than many-to-many also get an integer "<name>_id" entry, e.g.
        // "author" adds "author_id". It is skipped if the builtin int type cannot be found.
        if (branchesToAllow.contains(relationType) && relationType != DjangoRelationType.MANY_TO_MANY){
          final PyClassType intType = PyBuiltinCache.getInstance(model).getIntType();
          if (intType != null){
            result.put(name + "_id", new FieldReference<>(intType, attr, true));
          }
        }
      }
      else if (directions.isAllowLeaves() && pyType != null) {
        result.put(name, new FieldReference<>(pyType, attr, true));
      }
    }
    return result;
  }

  @NotNull
  private Map<String, FieldReference<?>> getReverseRelations(@NotNull PyClass model, @Nullable String nameToBan) {
    // With no reverse kinds requested, the reverse-member scan is skipped entirely.
    final Set<DjangoRelationType> relationsToFollow = directions.getReverseRelationsToFollow();
    if (relationsToFollow.isEmpty()) return Collections.emptyMap();
    final Map<String, FieldReference<?>> result = new HashMap<>();
    for (PyCustomMember member : DjangoModel.getAttributesFromReverseForeignRelations(model, null)) {
      // The member's type comes from its resolved target. Members that cannot be resolved, or that
      // have no related info or type, are skipped.
      final PyTypedElement target = as(member.resolve(model), PyTypedElement.class);
      if (target == null) continue;
      final PyType type = context.getType(target);
      final Trinity<DjangoRelationType, String, Boolean> relatedInfo = DjangoModel.getRelatedInfo(member, model, context);
      if (relatedInfo == null || type == null) continue;
      final DjangoRelationType relationType = getRelationType(type, context);
      if (relationType == null) continue;
      if (!relationsToFollow.contains(relationType)) continue;
      // The member name is kept as is when the related info's third value is true or set-removal
      // is off. Otherwise the postfix is stripped with getNameNoPostfix.
      final String name = relatedInfo.third || !directions.isRemoveSetsFromReverse()
                          ? member.getName() : DjangoModel.getNameNoPostfix(member.getName());
      final boolean sameAsBanned = name.equals(nameToBan);
      result.put(name, new FieldReferenceWithRelation(type, target, !sameAsBanned, relationType, !sameAsBanned, relatedInfo.second));
    }
    return result;
  }

  /**
   * The relation kind comes from related info attached to the type when present. Otherwise the
   * stored initializer call under RELATED_KEY is parsed. A parse failure yields null, and the
   * caller then skips the member.
   */
  @Nullable
  private static DjangoRelationType getRelationType(@NotNull PyType type, @Nullable TypeEvalContext context) {
    final Trinity<DjangoRelationType, ?, ?> relatedInfo = DjangoModel.getRelatedInfo(type);
    if (relatedInfo != null) {
      return relatedInfo.first;
    }

    PyCallExpression initCall = PyTypeUtil.findData(type, DjangoTypeProvider.RELATED_KEY);
    if (initCall == null) return null;
    try {
      return DjangoRelationType.getTypeByInitCall(initCall, context);
    }
    catch (UnableToParseRelationException e) {
      return null;
    }
  }

  /**
   * Three strategies run in order and the first non-null model wins: a model key on a qualifier's
   * type, the manager index, then resolving the expression chain directly.
   */
  @Nullable
  public static PyClass getModel(@NotNull PyReferenceExpression classMemberExpression, @NotNull TypeEvalContext context) {
    PyClass modelByKey = getModelByKey(classMemberExpression, context);
    if (modelByKey != null) return modelByKey;
    PyClass modelByManagerIndex = getModelByManagerIndex(classMemberExpression, context);
    if (modelByManagerIndex != null) return modelByManagerIndex;
    return getModelDirectlyFromClass(classMemberExpression, context);
  }

  @Nullable
  private static PyClass getModelByManagerIndex(@NotNull PyReferenceExpression classMemberExpression, @NotNull TypeEvalContext context) {
    // The class enclosing the expression is treated as a manager class. The index is searched for
    // class attributes using a manager with that name.
    final PyClass contextClassManager = PsiTreeUtil.getParentOfType(classMemberExpression, PyClass.class);
    if (contextClassManager == null) return null;
    final PyClassType contextClassManagerType = as(context.getType(contextClassManager), PyClassType.class);
    if (contextClassManagerType == null) return null;
    final PyClass managerClass = contextClassManagerType.getPyClass();
    final String managerClassName = managerClass.getName();
    if (managerClassName == null) return null;
    for (PyTargetExpression target : DjangoManagerIndex.findManagerUsages(classMemberExpression.getProject(), managerClassName)) {
      final PyClassType targetType = as(context.getType(target), PyClassType.class);
      // A name match alone is not enough; the attribute's type must resolve to the same manager
      // class. The first usage whose containing class is a model is returned, so index order
      // decides when several models share a manager.
      if (targetType == null || !targetType.getPyClass().equals(managerClass)) {
        continue;
      }
      PyClass modelClass = target.getContainingClass();
      if (modelClass == null || !DjangoModelClass.isModelClass(modelClass)) {
        continue;
      }
      return modelClass;
    }
    return null;
  }

  @Nullable
  private static PyClass getModelByKey(@NotNull PyReferenceExpression classMemberExpression, @NotNull TypeEvalContext context) {
    // Starts at the qualifier and then descends into its first reference-expression child. For
    // "a.b.objects", "a.b" is checked and then "a", until a type carrying a model key is found.
    PyExpression modelExpression = classMemberExpression.getQualifier();
    while (modelExpression != null) {
      PyType type = context.getType(modelExpression);
      if (type != null) {
        PyClass typeClass = PyTypeUtil.findData(type, DjangoTypeProvider.MODEL_CLASS_KEY);
        if (typeClass != null && DjangoModelClass.isModelClass(typeClass)) {
          return typeClass;
        }
      }
      modelExpression = PsiTreeUtil.getChildOfType(modelExpression, PyReferenceExpression.class);
    }
    return null;
  }

  @Nullable
  private static PyClass getModelDirectlyFromClass(@NotNull PyReferenceExpression classMemberExpression, @NotNull TypeEvalContext context) {
    PyClassType modelClass = null;
    PyReferenceExpression expr = classMemberExpression;
    // The expression itself is resolved first, then each qualifier in turn. A resolved type that
    // is not a model class is discarded, so the walk continues past managers and other objects.
    while (modelClass == null && expr != null) {
      final PyTypedElement element = as(expr.getReference().resolve(), PyTypedElement.class);
      if (element != null) {
        modelClass = as(context.getType(element), PyClassType.class);
        if (modelClass != null && !DjangoModelClass.isModelClass(modelClass.getPyClass())) {
          modelClass = null;
        }
      }
      if (modelClass == null) expr = as(expr.getQualifier(), PyReferenceExpression.class);
    }
    if (modelClass != null && DjangoModelClass.isModelClass(modelClass.getPyClass())) return modelClass.getPyClass();
    return null;
  }
}
