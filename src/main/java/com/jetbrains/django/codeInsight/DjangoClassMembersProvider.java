/*
 * Supplies extra members for Python classes inside a Django project, so that completion and
 * resolution can see attributes that Django creates at run time. getMembers and resolveMember test
 * the class in the same order: the lazy settings object, then a type that carries a relation call
 * under RELATED_KEY, then the generic View base class, then a Django model. The first test that
 * matches decides the result, and a class that matches none of them gets nothing. For related
 * managers, getRelatedMethodsInfo sorts the manager method names by the kind of relation and its
 * arguments. getRelatedManagerMembers then turns the names that RelationMethodInfo reports as
 * existing into members.
 */
package com.jetbrains.django.codeInsight;

import com.google.common.collect.ImmutableMap;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.DjangoFunctionParams;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.model.DjangoModel;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.types.PyClassMembersProvider;
import com.jetbrains.python.psi.types.PyClassMembersProviderBase;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeUtil;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoClassMembersProvider implements PyClassMembersProvider {

  /**
   * These members are built once and shared. Each one resolves from the View class into its "view"
   * function and then to the assignment self.<name>.
   */
  private static final PyCustomMember requestMember = viewAttributeMember("request");
  private static final PyCustomMember argsMember = viewAttributeMember("args");
  private static final PyCustomMember kwargsMember = viewAttributeMember("kwargs");

  /**
   * resolveMember uses this index so that looking up a View attribute takes one map get. The keys
   * come from each member's getName(), and ImmutableMap's build() throws if two keys are the same.
   */
  private static Map<String, PyCustomMember> membersByName = ImmutableMap.<String, PyCustomMember>builder()
    .put(requestMember.getName(), requestMember)
    .put(argsMember.getName(), argsMember)
    .put(kwargsMember.getName(), kwargsMember)
    .build();

  @NotNull
  @Override
  public Collection<PyCustomMember> getMembers(PyClassType clazz, PsiElement location, TypeEvalContext typeEvalContext) {
    PyClass tClass = clazz.getPyClass();
    // Outside a Django project no members are added, so ordinary Python classes are left alone.
    if (!DjangoFacet.isInProject(tClass)) {
      return Collections.emptyList();
    }
    if ("django.conf.LazySettings".equals(tClass.getQualifiedName())) {
      return DjangoSettingsPy.getSettingsMembers(tClass.getProject());
    }
    // DjangoTypeProvider stores a call expression under RELATED_KEY. When it is present, the type
    // is treated as a related manager and its members depend on that call's arguments.
    PyCallExpression manager = clazz.getUserData(DjangoTypeProvider.RELATED_KEY);
    if (manager != null) {
      return getRelatedManagerMembers(manager);
    }
    if ("django.views.generic.base.View".equals(tClass.getQualifiedName())) {
      return Arrays.asList(requestMember, argsMember, kwargsMember);
    }
    DjangoModel djangoModel = DjangoModel.createFromClass(tClass, typeEvalContext);
    if (djangoModel != null) {
      // isDefinition() separates the class object from an instance: class members need no type
      // context, while instance members are evaluated with it.
      return clazz.isDefinition() ? djangoModel.getClassMembers() : djangoModel.getInstanceMembers(typeEvalContext);
    }
    return Collections.emptyList();
  }

  @Nullable
  public static RelationMethodInfo getRelatedMethodsInfo(@NotNull final PyType classType) {
    // This reads the key through PyTypeUtil.findData, so it accepts any PyType and not only a
    // PyClassType. It returns null when no relation call is attached.
    final PyCallExpression manager = PyTypeUtil.findData(classType, DjangoTypeProvider.RELATED_KEY);
    if (manager == null) {
      return null;
    }
    return getRelatedMethodsInfo(manager);
  }

  /**
   * The match is made against the lowercase names, so "get_or_create" matches and "GET_OR_CREATE"
   * does not. It is true for any of the six names, whatever kind of relation is involved.
   */
  public static boolean isMethodMayBeRelated(@NotNull final String methodName) {
    for (final MethodsDependsOnRelation method : MethodsDependsOnRelation.values()) {
      if (method.toString().equals(methodName)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static Collection<PyCustomMember> getRelatedManagerMembers(@NotNull final PyCallExpression foreignKeyInitCall) {
    final List<PyCustomMember> result = new ArrayList<PyCustomMember>();

    // The many-to-many test decides how each name resolves: through ManyRelatedManager, or through
    // the foreign-key RelatedManager.
    final RelationMethodInfo methodInfo = getRelatedMethodsInfo(foreignKeyInitCall);
    final boolean isM2M = isManyToMany(foreignKeyInitCall);
    for (final String methodName : methodInfo.getExistingMethods()) {
      final PyCustomMember method = isM2M ? manyToManyManagerMember(methodName) : foreignKeyManagerMember(methodName);
      result.add(method);
    }

    return result;
  }

  /**
   * Splits manager method names into three lists. For many-to-many, clear and through always exist;
   * add, remove and create move to throughRelated when a through argument is given. For a foreign
   * key, add, create and get_or_create always exist; remove and clear exist only with null=True
   * and otherwise go to notNullRelated.
   */
  @NotNull
  static RelationMethodInfo getRelatedMethodsInfo(@NotNull final PyCallExpression foreignKeyInitCall) {
    final List<String> related = new ArrayList<String>();
    final List<String> throughRelated = new ArrayList<String>();
    final List<String> notNullRelated = new ArrayList<String>();

    // Example: ManyToManyField(Tag, through=TagLink) gives related [clear, through] and
    // throughRelated [add, remove, create]. Without through, related becomes [clear, add, remove,
    // create, through].
    if (isManyToMany(foreignKeyInitCall)) {
      related.add(MethodsDependsOnRelation.CLEAR.toString());
      final boolean hasThrough = hasIntermediateExpression(foreignKeyInitCall);
      (hasThrough ? throughRelated : related).add(MethodsDependsOnRelation.ADD.toString());
      (hasThrough ? throughRelated : related).add(MethodsDependsOnRelation.REMOVE.toString());
      (hasThrough ? throughRelated : related).add(MethodsDependsOnRelation.CREATE.toString());
      related.add(MethodsDependsOnRelation.THROUGH.toString());
    } else {
      // Example: ForeignKey(User, null=True) gives related [add, create, get_or_create, remove,
      // clear]. Without null=True, remove and clear go to notNullRelated instead.
      related.add(MethodsDependsOnRelation.ADD.toString());
      related.add(MethodsDependsOnRelation.CREATE.toString());
      related.add(MethodsDependsOnRelation.GET_OR_CREATE.toString());
      (isNullable(foreignKeyInitCall) ? related : notNullRelated).add(MethodsDependsOnRelation.REMOVE.toString());
      (isNullable(foreignKeyInitCall) ? related : notNullRelated).add(MethodsDependsOnRelation.CLEAR.toString());
    }

    return new RelationMethodInfo(related, throughRelated, notNullRelated);
  }

  private static boolean hasIntermediateExpression(final PyCallExpression foreignKeyInitCall) {
    return getIntermediateExpression(foreignKeyInitCall) != null;
  }

  @Nullable
  public static PyExpression getIntermediateExpression(@NotNull final PyCallExpression call) {
    // Returns null when the call has no argument under the MANY_TO_MANY_THROUGH name.
    return call.getArgument(DjangoFunctionParams.MANY_TO_MANY_THROUGH, PyExpression.class);
  }

  private static boolean isManyToMany(@NotNull final PyCallExpression call) {
    return call.isCallee(DjangoFQNamesProvider.RELATION_MANY_TO_MANY_KEY);
  }

  private static boolean isNullable(PyCallExpression call) {
    final PyExpression nullExpression = call.getKeywordArgument("null");
    // The test compares source text, so only the literal True counts. null=1, or a variable that
    // holds True, is treated as not nullable.
    return nullExpression != null && "True".equals(nullExpression.getText());
  }

  private static PyCustomMember viewAttributeMember(String name) {
    return new PyCustomMember(name)
      .resolvesToClass("django.views.generic.base.View")
      .toFunctionRecursive("view")
      .toAssignment("self." + name);
  }

  private static PyCustomMember foreignKeyManagerMember(String name) {
    // Resolves into django.db.models.fields.related, through class RelatedManager nested in
    // ForeignRelatedObjectsDescriptor, down to the method with the same name.
    return new PyCustomMember(name)
      .resolvesTo("django.db.models.fields.related")
      .toClass("ForeignRelatedObjectsDescriptor")
      .toClass("RelatedManager")
      .toFunctionRecursive(name);
  }

  private static PyCustomMember manyToManyManagerMember(String name) {
    // The many-to-many manager class is reached through the create_many_related_manager function
    // rather than through a descriptor class.
    return new PyCustomMember(name)
      .resolvesTo("django.db.models.fields.related")
      .toFunction("create_many_related_manager")
      .toClass("ManyRelatedManager")
      .toFunctionRecursive(name);
  }

  @Override
  @Nullable
  public PsiElement resolveMember(PyClassType clazz, String name, PsiElement location, TypeEvalContext typeEvalContext) {
    PyClass tClass = clazz.getPyClass();
    // Unlike getMembers, this also requires tClass.isValid() and returns null for a class that has
    // been invalidated.
    if (tClass.isValid() && DjangoFacet.isInProject(tClass)) {
      if ("django.conf.LazySettings".equals(tClass.getQualifiedName())) {
        return DjangoSettingsPy.resolveSettingsMember(tClass, name);
      }
      PyCallExpression manager = clazz.getUserData(DjangoTypeProvider.RELATED_KEY);
      if (manager != null) {
        Collection<PyCustomMember> members = getRelatedManagerMembers(manager);
        // The member list is rebuilt from the relation call on every lookup, and the base helper
        // then picks the member by name.
        return PyClassMembersProviderBase.resolveMemberByName(members, clazz, name);
      }
      if ("django.views.generic.base.View".equals(tClass.getQualifiedName())) {
        PyCustomMember customAttributeMember = membersByName.get(name);
        // Names other than request, args and kwargs fall through to the model check instead of
        // returning null.
        if (customAttributeMember != null) {
          return customAttributeMember.resolve(location);
        }
      }
      DjangoModel djangoModel = DjangoModel.createFromClass(tClass, typeEvalContext);
      if (djangoModel != null) {
        return clazz.isDefinition() ? djangoModel.resolveClassMember(name) : djangoModel.resolveInstanceMember(name, typeEvalContext);
      }
    }
    return null;
  }

  private static enum MethodsDependsOnRelation {
    CLEAR,
    ADD,
    REMOVE,
    CREATE,
    THROUGH,
    GET_OR_CREATE;

    @Override
    public String toString() {
      // Lowercasing turns GET_OR_CREATE into the Python name get_or_create. Locale.US keeps the
      // result independent of the default locale.
      return super.toString().toLowerCase(Locale.US);
    }
  }
}
