// Stand-in for the host's class: a value of one of several types.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PyUnionType implements PyType {
  private final List<PyType> myMembers;

  private PyUnionType(List<PyType> members) {
    myMembers = members;
  }

  /** One of the types; the other when one is null. */
  @Nullable
  public static PyType union(@Nullable PyType type1, @Nullable PyType type2) {
    if (type1 == null) return type2;
    if (type2 == null || type1.equals(type2)) return type1;
    return new PyUnionType(new ArrayList<PyType>(Arrays.asList(type1, type2)));
  }

  @NotNull
  public List<PyType> getMembers() {
    return myMembers;
  }

  @Nullable
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    List<RatedResolveResult> result = new ArrayList<RatedResolveResult>();
    for (PyType member : myMembers) {
      List<? extends RatedResolveResult> results = member.resolveMember(name, location, direction, resolveContext);
      if (results != null) result.addAll(results);
    }
    return result;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    List<Object> result = new ArrayList<Object>();
    for (PyType member : myMembers) result.addAll(Arrays.asList(member.getCompletionVariants(completionPrefix, location, context)));
    return result.toArray();
  }

  @Override
  public String getName() {
    List<String> names = new ArrayList<String>();
    for (PyType member : myMembers) names.add(member.getName());
    return String.join(" | ", names);
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }
}
