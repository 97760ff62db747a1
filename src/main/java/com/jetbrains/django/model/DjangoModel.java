package com.jetbrains.django.model;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.jetbrains.django.codeInsight.DjangoTypeProvider;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.relationalKeys.DjangoKeyRelationInfo;
import com.jetbrains.django.model.relationalKeys.DjangoRelationType;
import com.jetbrains.django.model.stubs.DjangoForeignKeyIndex;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.search.PyClassInheritorsSearch;
import com.jetbrains.python.psi.types.PyCallableParameterImpl;
import com.jetbrains.python.psi.types.PyCallableTypeImpl;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeUtil;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Django model class and the members Django adds to it at runtime: the default manager, the
 * exceptions, _meta, pk and the "_id" columns of its keys, and the accessors of relations that
 * other models declare to it (book_set, or the related_name).
 */
public class DjangoModel {
  /**
   * On the type of a reverse accessor: the relation type, the name of the key field that declares
   * it, and whether that key gives related_name.
   */
  public static final Key<Trinity<DjangoRelationType, String, Boolean>> RELATION_INFO_KEY = Key.create("django.RelationInfo");
  /** The model's options, which Django stores under _meta. */
  public static final PyCustomMember META = new PyCustomMember("_meta", "django.db.models.options.Options", true);

  private static final String SET_POSTFIX = "_set";

  @NotNull
  private final PyClass pyClass;

  private DjangoModel(@NotNull PyClass pyClass) {
    this.pyClass = pyClass;
  }

  public static boolean isDjangoModelDescendant(@Nullable PyClass pyClass, @Nullable TypeEvalContext context) {
    return pyClass != null && pyClass.isSubclass("django.db.models.base.Model", context);
  }

  public static boolean isDjangoFieldDescendant(@NotNull PyClass pyClass, @Nullable TypeEvalContext context) {
    return pyClass.isSubclass("django.db.models.fields.Field", context);
  }

  /**
   * Null when the class is not a model.
   */
  @Nullable
  public static DjangoModel createFromClass(@NotNull PyClass pyClass, @Nullable TypeEvalContext context) {
    return isDjangoModelDescendant(pyClass, context) ? new DjangoModel(pyClass) : null;
  }

  /**
   * The default manager (when the class declares no "objects"), DoesNotExist,
   * MultipleObjectsReturned and _meta.
   */
  @NotNull
  public Collection<PyCustomMember> getClassMembers() {
    final List<PyCustomMember> result = new ArrayList<>();
    if (pyClass.findClassAttribute("objects", true, null) == null) {
      result.add(new PyCustomMember("objects", "django.db.models.manager.Manager", true));
    }
    result.add(new PyCustomMember("DoesNotExist", "django.core.exceptions.ObjectDoesNotExist", false));
    result.add(new PyCustomMember("MultipleObjectsReturned", "django.core.exceptions.MultipleObjectsReturned", false));
    result.add(META);
    return result;
  }

  /**
   * pk, _meta, "<key>_id" for each foreign key and one-to-one field, and the accessors of the
   * relations other models declare to this one.
   */
  @NotNull
  public Collection<PyCustomMember> getInstanceMembers(@Nullable TypeEvalContext context) {
    final List<PyCustomMember> result = new ArrayList<>();
    result.add(new PyCustomMember("pk", "int", true));
    result.add(META);
    for (PyTargetExpression attribute : pyClass.getClassAttributes()) {
      final DjangoKeyRelationInfo info = DjangoKeyRelationInfo.create(attribute, null);
      if (info != null && info.getRelationType() != DjangoRelationType.MANY_TO_MANY) {
        result.add(new PyCustomMember(attribute.getName() + "_id", attribute));
      }
    }
    result.addAll(getAttributesFromReverseForeignRelations(pyClass, context));
    return result;
  }

  @Nullable
  public PsiElement resolveClassMember(@NotNull String name) {
    return resolve(getClassMembers(), name);
  }

  @Nullable
  public PsiElement resolveInstanceMember(@NotNull String name, @Nullable TypeEvalContext context) {
    return resolve(getInstanceMembers(context), name);
  }

  @Nullable
  private PsiElement resolve(@NotNull Collection<PyCustomMember> members, @NotNull String name) {
    for (PyCustomMember member : members) {
      if (name.equals(member.getName())) {
        return member.resolve(pyClass);
      }
    }
    return null;
  }

  /**
   * The type of a many-to-many field: a manager of the target model, which carries the field's
   * init call.
   */
  @Nullable
  public static PyType createMultiRelationType(@Nullable PyClassType target, @NotNull PyCallExpression call) {
    PyClassTypeImpl manager = PyClassTypeImpl.createTypeByQName(call, "django.db.models.manager.Manager", false);
    if (manager == null) return null;
    if (target != null) {
      manager = manager.withUserData(DjangoTypeProvider.MODEL_CLASS_KEY, target.getPyClass());
    }
    return manager.withUserData(DjangoTypeProvider.RELATED_KEY, call);
  }

  /**
   * The name Django knows a model by in its relations, e.g. "polls.Poll" for class Poll in
   * polls/models.py or polls/models/__init__.py.
   */
  @NotNull
  public static String getAppModelName(@NotNull PsiFile file, String modelName) {
    final String app = getAppLabel(file);
    return (app != null ? app : "") + "." + modelName;
  }

  @Nullable
  public static String getAppNameByModelClass(@NotNull PyClass modelClass) {
    final PsiFile file = modelClass.getContainingFile();
    return file != null ? getAppLabel(file) : null;
  }

  /**
   * The folder of the application that holds the models file.
   */
  @Nullable
  private static String getAppLabel(@NotNull PsiFile file) {
    PsiDirectory directory = file.getContainingDirectory();
    if (directory != null && "models".equals(directory.getName())) {
      directory = directory.getParentDirectory();
    }
    return directory != null ? directory.getName() : null;
  }

  /**
   * "book_set" gives "book"; a name without the postfix is returned as it is.
   */
  @NotNull
  public static String getNameNoPostfix(@NotNull String name) {
    return name.endsWith(SET_POSTFIX) ? name.substring(0, name.length() - SET_POSTFIX.length()) : name;
  }

  /**
   * The accessors that relations to the model create on it: for a key in model Book, "book_set"
   * (a manager), "book" for a one-to-one field, or the key's related_name. Keys come from
   * DjangoForeignKeyIndex; a key declared in an abstract model is a relation from each model
   * inheriting it.
   */
  @NotNull
  public static Collection<PyCustomMember> getAttributesFromReverseForeignRelations(@NotNull PyClass toClass,
                                                                                   @Nullable final TypeEvalContext context) {
    final String toClassName = toClass.getName();
    if (toClassName == null) return Collections.emptyList();
    final Project project = toClass.getProject();
    final Set<PyCustomMember> result = new LinkedHashSet<>();
    final Set<PyClass> abstractClassesDone = new HashSet<>();
    for (PyTargetExpression target : StubIndex.getElements(DjangoForeignKeyIndex.KEY, toClassName, project,
                                                            GlobalSearchScope.allScope(project), PyTargetExpression.class)) {
      final PyClass fromClass = target.getContainingClass();
      if (fromClass == null) continue;
      final DjangoMeta meta = DjangoMeta.fromPyClass(fromClass);
      if (meta != null && meta.isAbstract()) {
        if (abstractClassesDone.add(fromClass)) {
          PyClassInheritorsSearch.search(fromClass, true).forEach(new Processor<PyClass>() {
            @Override
            public boolean process(PyClass pyClass) {
              final DjangoMeta inheritorMeta = DjangoMeta.fromPyClass(pyClass);
              if (inheritorMeta == null || !inheritorMeta.isAbstract()) {
                addReverseRelations(pyClass, toClass, result, fromClass.getClassAttributes(), context);
              }
              return true;
            }
          });
        }
      }
      else {
        addReverseRelations(fromClass, toClass, result, Collections.singletonList(target), context);
      }
    }
    return result;
  }

  /**
   * Adds an accessor for each of the attributes that is a key to toClass, as declared in model
   * owner.
   */
  private static void addReverseRelations(@NotNull PyClass owner, @NotNull PyClass toClass, @NotNull Set<PyCustomMember> result,
                                          @NotNull List<PyTargetExpression> attributes, @Nullable TypeEvalContext context) {
    final String ownerName = owner.getName();
    if (ownerName == null) return;
    for (PyTargetExpression attribute : attributes) {
      final DjangoKeyRelationInfo info = DjangoKeyRelationInfo.create(attribute, context);
      if (info == null || !info.getUnqualifiedDestClassName().equals(toClass.getName())) continue;
      final String relatedName = PyUtil.getKeywordArgumentString(info.getInitCall(), "related_name");
      final DjangoRelationType relationType = info.getRelationType();
      final Trinity<DjangoRelationType, String, Boolean> relationInfo = Trinity.create(relationType, attribute.getName(), relatedName != null);
      final String name = relatedName != null ? relatedName
                          : ownerName.toLowerCase(Locale.ROOT) + (relationType == DjangoRelationType.ONE_TO_ONE ? "" : SET_POSTFIX);
      result.add(new PyCustomMember(name, attribute, relationType == DjangoRelationType.ONE_TO_ONE
                                                     ? oneToOneType(owner, relationInfo)
                                                     : managerType(owner, info.getInitCall(), relationInfo)));
    }
  }

  /**
   * The reverse one-to-one accessor gives an instance of the model that declares the field.
   */
  @NotNull
  private static Function<PsiElement, PyType> oneToOneType(@NotNull final PyClass refFromClass,
                                                           @NotNull final Trinity<DjangoRelationType, String, Boolean> relationInfo) {
    return new Function<PsiElement, PyType>() {
      @Override
      public PyType fun(PsiElement element) {
        return new PyClassTypeImpl(refFromClass, false).withUserData(RELATION_INFO_KEY, relationInfo);
      }
    };
  }

  /**
   * A reverse foreign key or many-to-many accessor gives a manager of the model that declares the
   * field. From Django 1.7 on it may also be called with a manager name, which gives that manager.
   */
  @NotNull
  private static Function<PsiElement, PyType> managerType(@NotNull final PyClass refFromClass,
                                                          @NotNull final PyCallExpression fieldInitCall,
                                                          @NotNull final Trinity<DjangoRelationType, String, Boolean> relationInfo) {
    return new Function<PsiElement, PyType>() {
      @Override
      public PyType fun(PsiElement element) {
        final PyClassTypeImpl template = PyClassTypeImpl.createTypeByQName(refFromClass, "django.db.models.manager.Manager", false);
        if (template == null) return null;
        final PyClassTypeImpl manager = template.withUserData(DjangoTypeProvider.MODEL_CLASS_KEY, refFromClass)
          .withUserData(DjangoTypeProvider.RELATED_KEY, fieldInitCall).withUserData(RELATION_INFO_KEY, relationInfo);
        final DjangoModelApi api = DjangoModelApi.create(fieldInitCall);
        if (api != null && api.isDjangoVersionAtLeast(7)) {
          final PyType string = PyBuiltinCache.getInstance(fieldInitCall).getStringType(LanguageLevel.forElement(fieldInitCall));
          final PyCallableParameterImpl parameter = new PyCallableParameterImpl("manager", string);
          final PyCallableTypeImpl callableType = new PyCallableTypeImpl(Collections.singletonList(parameter), PyUnionType.union(manager, null));
          return PyUnionType.union(Arrays.asList(new PyType[]{callableType, manager, null}));
        }
        return manager;
      }
    };
  }

  /**
   * For an accessor from getAttributesFromReverseForeignRelations: the relation type, the name of
   * the key field and whether it gives related_name. Null for any other member.
   */
  @Nullable
  public static Trinity<DjangoRelationType, String, Boolean> getRelatedInfo(@NotNull PyCustomMember member, @NotNull PyClass model,
                                                                            @Nullable TypeEvalContext context) {
    final PsiElement resolved = member.resolve(model);
    final PyTargetExpression attribute = PyUtil.as(resolved != null ? resolved.getNavigationElement() : null, PyTargetExpression.class);
    final DjangoKeyRelationInfo info = attribute != null ? DjangoKeyRelationInfo.create(attribute, context) : null;
    if (info == null) return null;
    return Trinity.create(info.getRelationType(), attribute.getName(),
                          PyUtil.getKeywordArgumentString(info.getInitCall(), "related_name") != null);
  }

  /**
   * The relation info the type of a reverse accessor carries, or null.
   */
  @Nullable
  public static Trinity<DjangoRelationType, String, Boolean> getRelatedInfo(@NotNull PyType type) {
    return PyTypeUtil.findData(type, RELATION_INFO_KEY);
  }
}
