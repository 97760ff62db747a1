// Stand-in for the host's class: a class type, whose members are the class's, its ancestors' and those the registered
// class-members providers give.
package com.jetbrains.python.psi.types;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiNamedElement;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyTargetExpression;
import host.Launcher;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

public class PyClassTypeImpl implements PyClassType {
  /** Completion context key: members are offered without call parentheses. */
  public static final com.intellij.openapi.util.Key<Boolean> CTX_SUPPRESS_PARENTHESES = com.intellij.openapi.util.Key.create("Completion.SuppressParentheses");

  @NotNull
  protected final PyClass myClass;
  protected final boolean myIsDefinition;

  public PyClassTypeImpl(@NotNull PyClass source, boolean isDefinition) {
    myClass = source;
    myIsDefinition = isDefinition;
  }

  @Override
  @NotNull
  public PyClass getPyClass() {
    return myClass;
  }

  @Override
  public boolean isDefinition() {
    return myIsDefinition;
  }

  @Override
  @Nullable
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    return resolveMember(name, location, direction, resolveContext, true);
  }

  /**
   * The members the registered overriding class-members providers give; else the class's attributes, methods and nested
   * classes, then its ancestors' (the types of its superclass expressions); else those of the other class-members providers.
   */
  @Nullable
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext,
                                                          boolean inherited) {
    TypeEvalContext context = resolveContext.getTypeEvalContext();
    ResolveResultList result = new ResolveResultList();
    for (Object provider : Launcher.extensions("Pythonid.pyClassMembersProvider")) {
      if (provider instanceof PyOverridingClassMembersProvider) {
        result.poke(((PyClassMembersProvider)provider).resolveMember(this, name, location, context), RatedResolveResult.RATE_NORMAL);
      }
    }
    if (result.isEmpty()) addClassMembers(myClass, !myIsDefinition, name, inherited, location, resolveContext, new HashSet<>(), result, null);
    if (!result.isEmpty()) return result;
    for (Object provider : Launcher.extensions("Pythonid.pyClassMembersProvider")) {
      if (!(provider instanceof PyOverridingClassMembersProvider)) {
        result.poke(((PyClassMembersProvider)provider).resolveMember(this, name, location, context), RatedResolveResult.RATE_NORMAL);
      }
    }
    return result;
  }

  /** The names of the members: the class's own and its ancestors', then those of the registered class-members providers. */
  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    TypeEvalContext typeEvalContext = TypeEvalContext.codeCompletion(null, null);
    Set<String> names = new LinkedHashSet<>();
    PyExpression anchor = location instanceof PyExpression ? (PyExpression)location : null;
    addClassMembers(myClass, !myIsDefinition, null, true, anchor, PyResolveContext.noImplicits().withTypeEvalContext(typeEvalContext),
                    new HashSet<>(), new ResolveResultList(), names);
    for (Object provider : Launcher.extensions("Pythonid.pyClassMembersProvider")) {
      for (PyCustomMember member : ((PyClassMembersProvider)provider).getMembers(this, location, typeEvalContext)) names.add(member.getName());
    }
    List<Object> variants = new ArrayList<>();
    for (String name : names) variants.add(LookupElementBuilder.create(name));
    return variants.toArray();
  }

  /**
   * Adds the class's attributes, methods and nested classes, and for an instance the attributes its methods assign to
   * self, with the name (all when it is null, their names to names),
   * then, if inherited, those of the types of its superclass expressions; the nearest definition of a name comes first.
   */
  private static void addClassMembers(@NotNull PyClass pyClass, boolean instance, @Nullable String name, boolean inherited, @Nullable PyExpression location,
                                      @NotNull PyResolveContext resolveContext, @NotNull Set<PyClass> visited,
                                      @NotNull ResolveResultList result, @Nullable Set<String> names) {
    if (!visited.add(pyClass)) return;
    List<PsiNamedElement> members = new ArrayList<>(pyClass.getClassAttributes());
    members.addAll(Arrays.asList(pyClass.getMethods()));
    members.addAll(Arrays.asList(pyClass.getNestedClasses()));
    for (PyFunction method : instance ? pyClass.getMethods() : new PyFunction[0]) {
      PyParameter[] parameters = method.getParameterList().getParameters();
      String self = parameters.length == 0 ? null : parameters[0].getName();
      for (PyTargetExpression target : PsiTreeUtil.findChildrenOfType(method.getStatementList(), PyTargetExpression.class)) {
        if (self != null && target.getQualifier() != null && self.equals(target.getQualifier().getText())) members.add(target);
      }
    }
    for (PsiNamedElement member : members) {
      if (name != null && name.equals(member.getName())) {
        result.poke(member, RatedResolveResult.RATE_NORMAL);
        return;
      }
      if (names != null && member.getName() != null) names.add(member.getName());
    }
    if (!inherited) return;
    for (PyExpression superClass : pyClass.getSuperClassExpressions()) {
      if (superClass instanceof PyKeywordArgument) continue;
      PyType type = resolveContext.getTypeEvalContext().getType(superClass);
      if (type instanceof PyClassTypeImpl) {
        addClassMembers(((PyClassTypeImpl)type).getPyClass(), instance, name, true, location, resolveContext, visited, result, names);
      }
      else if (type != null && name != null) {
        List<? extends RatedResolveResult> found = type.resolveMember(name, location, AccessDirection.READ, resolveContext);
        if (found != null) result.addAll(found);
      }
      else if (type != null && names != null) {
        for (Object variant : type.getCompletionVariants("", location, new ProcessingContext())) {
          names.add(variant instanceof LookupElement ? ((LookupElement)variant).getLookupString() : String.valueOf(variant));
        }
      }
      if (name != null && !result.isEmpty()) return;
    }
  }

  /** The parameters of a call to the class; the stand-in knows none. */
  @Nullable
  public List<PyCallableParameter> getParameters(@NotNull TypeEvalContext context) {
    return null;
  }

  @Override
  @Nullable
  public String getName() {
    return myClass.getName();
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }

  @Override
  public String toString() {
    return "PyClassType: " + getName();
  }

  /** The class's qualified name. */
  @Override
  public String getClassQName() {
    return myClass.getQualifiedName();
  }

  private final Map<Key<?>, Object> myUserData = new HashMap<>();

  /** A copy that carries the value under the key too. */
  @NotNull
  public <T> PyClassTypeImpl withUserData(@NotNull Key<T> key, T value) {
    PyClassTypeImpl copy = copy();
    copy.myUserData.putAll(myUserData);
    copy.myUserData.put(key, value);
    return copy;
  }

  @NotNull
  protected PyClassTypeImpl copy() {
    return new PyClassTypeImpl(myClass, myIsDefinition);
  }

  @Override
  @SuppressWarnings("unchecked")
  @Nullable
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  /** The type of the class with the qualified name, looked up from the anchor; null when it is not found. */
  @Nullable
  public static PyClassTypeImpl createTypeByQName(@NotNull PsiElement anchor, @NotNull String classQualifiedName, boolean isDefinition) {
    PsiElement found = new QualifiedNameResolverImpl(classQualifiedName).fromElement(anchor).firstResult();
    return found instanceof PyClass ? new PyClassTypeImpl((PyClass)found, isDefinition) : null;
  }


  @Override
  @NotNull
  public PyClassType toInstance() {
    return myIsDefinition ? new PyClassTypeImpl(myClass, false) : this;
  }
}
