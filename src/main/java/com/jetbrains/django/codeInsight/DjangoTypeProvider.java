/*
 * Infers Python types for Django code in the IDE: model field attributes, the request parameter of
 * view functions, and the results of manager, queryset and get_object_or_404 calls. Each public
 * entry point returns null early for elements outside a Django module, which leaves the decision
 * to other providers. Class-level attributes assigned from field constructor calls are typed
 * through the FIELD_INSTANCE_TYPES table, through ancestor lookups or through the relation target.
 * Call results go first through the strategies and then through the method-name sets. The model
 * class travels with QuerySet types as MODEL_CLASS_KEY user data, so chained calls still know
 * their model.
 */
package com.jetbrains.django.codeInsight;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer.DjangoFieldReferencesObtainer;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.python.PyCustomType;
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyCallSiteExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyQualifiedExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyCallExpressionHelper;
import com.jetbrains.python.psi.impl.PyFunctionImpl;
import com.jetbrains.python.psi.stubs.PyClassNameIndex;
import com.jetbrains.python.psi.types.PyClassLikeType;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyCollectionTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeParser;
import com.jetbrains.python.psi.types.PyTypeProviderBase;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoTypeProvider extends PyTypeProviderBase {

  /**
   * Tried in array order. In getCallType the first strategy that yields a type wins, while in
   * getReferenceExpressionType the first strategy whose function name matches decides the result,
   * even when that result is null.
   */
  @NotNull
  private static final DjangoReturnCustomTypeStrategy[] strategies = {
    new DjangoManagerStrategy(),
    new DjangoQuerySetStrategy()
  };


  /**
   * Keyed by the qualified name of a field class. Each value is a type expression that
   * PyTypeParser.getTypeByName resolves relative to the reference target, so an unresolvable name
   * yields whatever the parser returns for it.
   */
  public static final Map<String, String> FIELD_INSTANCE_TYPES =
    new ImmutableMap.Builder<String, String>()
      .put("django.db.models.fields.AutoField", "int")
      .put("django.db.models.fields.BigIntegerField", "int")
      .put("django.db.models.fields.BooleanField", "bool")
      .put("django.db.models.fields.CharField", "unicode")
      .put("django.db.models.fields.CommaSeparatedIntegerField", "unicode")
      .put("django.db.models.fields.DateField", "datetime.date")
      .put("django.db.models.fields.DateTimeField", "datetime.datetime")
      .put("django.db.models.fields.DecimalField", "decimal.Decimal")
      .put("django.db.models.fields.EmailField", "unicode")
      .put("django.db.models.fields.files.FileField", "django.db.models.fields.files.FieldFile")
      .put("django.db.models.fields.FilePathField", "unicode")
      .put("django.db.models.fields.FloatField", "float")
      .put("django.db.models.fields.files.ImageField", "django.db.models.fields.files.ImageFieldFile")
      .put("django.db.models.fields.IntegerField", "int")
      .put("django.db.models.fields.IPAddressField", "unicode")
      .put("django.db.models.fields.NullBooleanField", "bool or None")
      .put("django.db.models.fields.PositiveIntegerField", "int")
      .put("django.db.models.fields.PositiveSmallIntegerField", "int")
      .put("django.db.models.fields.SlugField", "unicode")
      .put("django.db.models.fields.SmallIntegerField", "int")
      .put("django.db.models.fields.TextField", "unicode")
      .put("django.db.models.fields.TimeField", "datetime.time")
      .put("django.db.models.fields.URLField", "unicode")
      .put("django.db.models.fields.XMLField", "unicode")
      .build();


  /**
   * Calls to these names on a Manager or QuerySet are typed as a QuerySet of the model when the
   * model can be found, and as a plain QuerySet otherwise.
   */
  private ImmutableSet<String> querySetMethods =
    ImmutableSet.of("all", "filter", "exclude", "order_by", "annotate", "reverse", "distinct", "select_related", "extra", "defer", "only",
                    "get_queryset", "using");
  /**
   * Calls to these names are typed as a single instance of the model, and they get no type when
   * the model is unknown.
   */
  private ImmutableSet<String> managerMethods = ImmutableSet.of("get", "create", "latest");

  /**
   * Set on the QuerySet type at the end of getCallType and read back when a further call is made
   * on that result, so in Book.objects.filter().all() the qualifier type of all() carries Book.
   */
  public static Key<PyClass> MODEL_CLASS_KEY = Key.create("django.ModelTypeKey");
  public static Key<PyCallExpression> RELATED_KEY = Key.create("django.Related");


  /**
   * Delegates to the static form so that code without a provider instance can compute the same
   * type.
   */
  @Override
  @Nullable
  public PyType getReferenceType(@NotNull PsiElement referenceTarget, TypeEvalContext context, @Nullable PsiElement anchor) {
    return getReferenceTypeStatic(referenceTarget, context, anchor);
  }

  @Nullable
  public static PyType getReferenceTypeStatic(@NotNull PsiElement referenceTarget, TypeEvalContext context,
                                              @Nullable PsiElement anchor) {
    // A null anchor skips the module check, and only the Django facet check below applies.
    if (anchor != null && DjangoModelApi.notDjangoModule(anchor)) return null;
    if (referenceTarget instanceof PyTargetExpression && DjangoFacet.isInProject(referenceTarget)) {
      final PyTargetExpression target = (PyTargetExpression)referenceTarget;

      // Only assignments in a class body count, such as title = CharField(...) in a model.
      if (ScopeUtil.getScopeOwner(target) instanceof PyClass) {
        PyExpression value = target.findAssignedValue();
        if (value instanceof PyCallExpression) {
          PyCallExpression call = (PyCallExpression)value;

          // A field is declared by calling its class, so the callee must resolve to a class.
          PyClass pc = PyCallExpressionHelper.resolveCalleeClass(call);
          if (pc != null) {
            String qName = pc.getQualifiedName();

            if (qName != null) {
              if (NameResolverTools.isName(pc,
                                           DjangoFQNamesProvider.RELATION_FOREIGN_KEY,
                                           DjangoFQNamesProvider.RELATION_ONE_TO_ONE_KEY)) {
                // Foreign keys and one-to-one keys type the attribute as an instance of the
                // related model.
                return getForeignKeyTargetType(call);
              }

              // The target type may be null here when the "to" argument cannot be resolved, and it
              // is passed on unchanged.
              if (NameResolverTools.isName(pc, DjangoFQNamesProvider.RELATION_MANY_TO_MANY_KEY))
                return DjangoModel.createMultiRelationType(getForeignKeyTargetType(call), call);

              // The exact class is tried first, then each ancestor in getAncestorClasses order, so
              // a project subclass of CharField still maps to unicode.
              final PyType clearType = getFieldInstanceType(referenceTarget, pc, context);
              if (clearType != null) return clearType;

              for (PyClass superClass : pc.getAncestorClasses(null)) {
                final PyType superType = getFieldInstanceType(referenceTarget, superClass, context);
                if (superType != null) return superType;
              }
            }
          }
        }
      }
    }

    // views.py
    if (referenceTarget instanceof PyNamedParameter &&
        isFirstParamOfViewFunction(referenceTarget)) {

      // Wrapped as a weak type, so the request type is offered as a hint rather than a strict
      // type.
      return PyUnionType.createWeakType(PyTypeParser.getTypeByName(referenceTarget, "django.core.handlers.wsgi.WSGIRequest"));
    }


    return null;
  }

  /**
   * True only for the first parameter of a top-level function, not a method, in a file named
   * views.py or in a file whose own name or whose parent directory's name at any depth is "views".
   */
  private static boolean isFirstParamOfViewFunction(PsiElement referenceTarget) {
    PsiFile file = referenceTarget.getContainingFile();
    if (!(file instanceof PyFile)) return false;

    if (!"views.py".equals(file.getName()) && !isInViewsDirectory(file)) return false;

    PyFunction function = PsiTreeUtil.getParentOfType(referenceTarget, PyFunction.class);
    if (function == null || function.getContainingClass() != null) return false;

    // Checks the length before the first parameter is read, so a function with no parameters
    // returns false instead of failing.
    if (function.getParameterList().getParameters().length <= 0) return false;

    // Compares by identity, so a parameter that is not the first one returns false.
    if (function.getParameterList().getParameters()[0] != referenceTarget) return false;

    return true;
  }

  /**
   * Walks up through the parents and ends with false when the parent chain runs out.
   */
  private static boolean isInViewsDirectory(PsiFileSystemItem file) {
    if (file == null) return false;

    if ("views".equals(file.getName())) return true;

    return isInViewsDirectory(file.getParent());
  }

  /**
   * Looks in the table for the class itself first. If the class descends from a Django field, the
   * first ancestor found in the table decides; otherwise the result is the return type of
   * to_python joined with the field class instance, e.g. MyField(Field) whose to_python returns
   * int gives int or MyField.
   */
  @Nullable
  private static PyType getFieldInstanceType(PsiElement referenceTarget, PyClass pc, TypeEvalContext context) {
    final String qName = pc.getQualifiedName();
    if (qName == null) return null;

    final String typeName = FIELD_INSTANCE_TYPES.get(qName);
    if (typeName != null) {
      return PyTypeParser.getTypeByName(referenceTarget, typeName);
    }

    if (DjangoModel.isDjangoFieldDescendant(pc, context)) {
      // A known field among the ancestors gives its documented type instead.
      for (PyClass superClass : pc.getAncestorClasses(null)) {
        final String superTypeName = FIELD_INSTANCE_TYPES.get(superClass.getQualifiedName());
        if (superTypeName != null) return PyTypeParser.getTypeByName(referenceTarget, superTypeName);
      }
      return PyUnionType.union(
        getToPythonType(pc, context),
        new PyClassTypeImpl(pc, false) // union with the field instance itself
      );
    }

    return null;
  }

  @Nullable
  private static PyType getToPythonType(PyClass pc, TypeEvalContext context) {
    // The false argument limits the lookup to a to_python declared directly on this class.
    final PyFunction to_python = pc.findMethodByName("to_python", false, null);
    if (to_python != null) {
      // The result is inferred from the function's return statements.
      return ((PyFunctionImpl)to_python).getReturnStatementType(context);
    }
    return null;
  }

  /**
   * Resolves the "to" argument of a relation: a reference to a class, the string "self" meaning
   * the enclosing class, or a model name given as a string with or without an app prefix.
   */
  @Nullable
  private static PyClassType getForeignKeyTargetType(PyCallExpression call) {
    PyExpression expr = call.getArgument(DjangoFunctionParams.FOREIGN_KEY_TO, PyExpression.class);
    if (expr instanceof PyReferenceExpression) {
      PsiElement res = ((PyReferenceExpression)expr).getReference().resolve();
      if (res instanceof PyClass) {
        return new PyClassTypeImpl((PyClass)res, false);
      }
    }
    else if (expr instanceof PyStringLiteralExpression) {
      String value = ((PyStringLiteralExpression)expr).getStringValue();
      if (value.equals("self")) {
        PyClass cls = PsiTreeUtil.getParentOfType(call, PyClass.class);
        if (cls != null) {
          return new PyClassTypeImpl(cls, false);
        }
      }
      else {
        String name = value;
        // For "shop.Product", pos is 4 and name becomes "Product" while value stays
        // "shop.Product". For "Product", value is replaced by getAppModelName's result for the
        // calling file.
        int pos = value.lastIndexOf('.');
        if (pos < 0) {
          value = DjangoModel.getAppModelName(call.getContainingFile(), value);
        }
        else {
          name = value.substring(pos + 1);
        }
        // The index is searched by the bare class name, and a candidate is accepted only when the
        // same getAppModelName computation on its own file matches value.
        Collection<PyClass> classes = PyClassNameIndex.find(name, call.getProject(), true);
        for (PyClass pyClass : classes) {
          if (DjangoModel.getAppModelName(pyClass.getContainingFile(), pyClass.getName()).equals(value)) {
            return new PyClassTypeImpl(pyClass, false);
          }
        }

        // When no indexed class matches, any reference on the string literal that resolves to a
        // class is used.
        for (PsiReference ref : expr.getReferences()) {
          PyClass cls = PyUtil.as(ref.resolve(), PyClass.class);
          if (cls != null) {
            return new PyClassTypeImpl(cls, false);
          }
        }
      }
    }

    return null;
  }

  @Nullable
  @Override
  public final PyType getCallType(@NotNull final PyFunction function, @Nullable final PyCallSiteExpression callSite, @NotNull TypeEvalContext context) {
    // A null callSite skips the module check.
    if (callSite != null && DjangoModelApi.notDjangoModule(callSite)) return null;

    if (callSite instanceof PyCallExpression) {
      final PyCallExpression callExpression = (PyCallExpression)callSite;
      for (DjangoReturnCustomTypeStrategy strategy : strategies) {
        PyClassLikeType customType = getTypeFromStrategy(context, callExpression, strategy);
        if (customType != null) {
          return customType;
        }
      }
    }

    // Reached only when no strategy produced a type, and only for the known method names with a
    // known call site.
    if ((querySetMethods.contains(function.getName()) || managerMethods.contains(function.getName())) && callSite != null) {
      PyClass cls = function.getContainingClass();
      if (cls != null &&
          callSite instanceof PyCallExpression) {
        if ("django.db.models.manager.Manager".equals(cls.getQualifiedName()) ||
            NameResolverTools.isName(cls, DjangoFQNamesProvider.MANAGER_CLASS) ||
            "django.db.models.query.QuerySet".equals(cls.getQualifiedName())) {
          final PyExpression callee = ((PyCallExpression)callSite).getCallee();
          // An unqualified call such as filter() gives no type at all, because this return ends
          // getCallType.
          if (!(callee instanceof PyQualifiedExpression)) return null;

          PyExpression clsExpressionLeft = ((PyQualifiedExpression)callee).getQualifier();
          if (clsExpressionLeft == null) return null;

          // When the qualifier is itself an earlier queryset call, its type may carry the model
          // under MODEL_CLASS_KEY.
          PyType type = context.getType(clsExpressionLeft);
          PyClass foundClass = null;
          if (type instanceof PyClassTypeImpl) {
            foundClass = ((PyClassTypeImpl)type).getUserData(MODEL_CLASS_KEY);
          }

          // Falls back to finding the model from the callee reference when the qualifier type
          // carries none.
          if (foundClass == null &&
              callee instanceof PyReferenceExpression) {
            foundClass = DjangoFieldReferencesObtainer.getModel((PyReferenceExpression)callee, context);
          }

          if (foundClass != null) {
            if (managerMethods.contains(function.getName())) {
              return new PyClassTypeImpl(foundClass, false);
            }

            // Parameterises QuerySet with an instance of the model and tags the result with the
            // model for any following chained call.
            PyCollectionTypeImpl querySetType =
              PyCollectionTypeImpl.createTypeByQName(foundClass, "django.db.models.query.QuerySet", false,
                                                     Collections.singletonList((PyType)new PyClassTypeImpl(foundClass, false)));
            if (querySetType != null) {
              return querySetType.withUserData(MODEL_CLASS_KEY, foundClass);
            }
          }

          // Without a known model, queryset methods still return a plain QuerySet, while manager
          // methods fall through and end up with null.
          if (querySetMethods.contains(function.getName())) {
            return PyClassTypeImpl.createTypeByQName(function, "django.db.models.query.QuerySet", false);
          }
        }
      }
    }

    if ("get_object_or_404".equals(function.getName()) && callSite instanceof PyCallExpression) {
      // Only a first positional argument that is a reference resolving to a class gives a type,
      // e.g. get_object_or_404(Book, pk=1) gives a Book instance.
      PyReferenceExpression pyReferenceExpression = ((PyCallExpression)callSite).getArgument(0, PyReferenceExpression.class);
      if (pyReferenceExpression != null) {
        PsiElement res = pyReferenceExpression.getReference().resolve();
        if (res instanceof PyClass) {
          return new PyClassTypeImpl((PyClass)res, false);
        }
      }
    }

    return null;
  }


  /**
   * Requires a qualified callee whose qualifier has a class type, and a call to the strategy's
   * function. The strategy's types are then combined into one PyCustomType using the strategy's
   * filter and instance flag.
   */
  @Nullable
  private static PyClassLikeType getTypeFromStrategy(@NotNull TypeEvalContext context,
                                                     @NotNull PyCallExpression callExpression,
                                                     @NotNull DjangoReturnCustomTypeStrategy strategy) {
    final PyReferenceExpression callee = PyUtil.as(callExpression.getCallee(), PyReferenceExpression.class);
    if (callee == null) return null;

    final PyExpression qualifier = callee.getQualifier();
    if (qualifier == null) return null;

    final PyType type = context.getType(qualifier);
    final PyClassType classType = PyUtil.as(type, PyClassType.class);
    if (classType == null) return null;

    if (callExpression.isCallee(strategy.getFunction())) {
      final PyClassLikeType[] types = strategy.getTypes(callExpression, classType.getPyClass(), context);
      if (types != null) {
        return new PyCustomType(strategy.getFilter(), strategy.isInstance(), types);
      }
    }
    return null;
  }

  @Nullable
  @Override
  public final PyType getReferenceExpressionType(@NotNull PyReferenceExpression referenceExpression,
                                                 @NotNull TypeEvalContext context) {
    if (DjangoModelApi.notDjangoModule(referenceExpression)) return null;

    String name = referenceExpression.getName();
    if (name == null) return null;

    // The .model attribute is typed as the model class itself, because true marks the class
    // definition rather than an instance.
    if ("model".equals(referenceExpression.getName())) {
      PyClass foundClass = DjangoFieldReferencesObtainer.getModel(referenceExpression, context);
      if (foundClass != null) {
        return new PyClassTypeImpl(foundClass, true);
      }
    }

    for (final DjangoReturnCustomTypeStrategy strategy : strategies) {
      // The name comparison runs first, which avoids resolving the reference when the name cannot
      // match.
      if (!NameResolverTools.isContainsName(name, strategy.getFunction())) continue;
      if (!NameResolverTools.isName(referenceExpression, strategy.getFunction())) continue;

      // The reference must be the direct child of a call, i.e. its callee.
      final PyCallExpression callExpression = PyUtil.as(referenceExpression.getParent(), PyCallExpression.class);
      if (callExpression == null) continue;

      final PyClassLikeType strategyType = getTypeFromStrategy(context, callExpression, strategy);
      if (strategyType == null) return null;
      // Wraps the strategy type again, this time with no filter and as a non-instance.
      return new PyCustomType(null, false, strategyType);
    }

    return null;
  }
}
