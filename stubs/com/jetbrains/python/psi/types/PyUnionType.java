// Stand-in for the host's class: one of several types (null stands for None or an unknown type); its members are theirs.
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
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PyUnionType implements PyType {
  private final Set<PyType> myMembers;

  private PyUnionType(Collection<PyType> members) {
    myMembers = new LinkedHashSet<>(members);
  }

  /** The union of the types; a single type stays itself. */
  @Nullable
  public static PyType union(@NotNull Collection<PyType> members) {
    // Unlike the host's union, which flattens a member that is itself a union into its own
    // members, this stub keeps such a member nested as a single element.
    Set<PyType> set = new LinkedHashSet<>(members);
    return set.size() == 1 ? set.iterator().next() : new PyUnionType(set);
  }

  @Nullable
  public static PyType union(@Nullable PyType type1, @Nullable PyType type2) {
    return union(Arrays.asList(type1, type2));
  }

  /** The type, or an unknown one. */
  @Nullable
  public static PyType createWeakType(@Nullable PyType type) {
    return type == null ? null : union(type, null);
  }

  @NotNull
  public Collection<PyType> getMembers() {
    return myMembers;
  }

  /** The union without None and unknown members. */
  @Nullable
  public PyType excludeNull(@NotNull TypeEvalContext context) {
    List<PyType> members = new ArrayList<>(myMembers);
    members.remove(null);
    return members.isEmpty() ? null : union(members);
  }

  /** The members of the name of its known members. */
  @Nullable
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    List<RatedResolveResult> result = new ArrayList<>();
    for (PyType member : myMembers) {
      List<? extends RatedResolveResult> found = member == null ? null : member.resolveMember(name, location, direction, resolveContext);
      if (found != null) result.addAll(found);
    }
    return result;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    List<Object> result = new ArrayList<>();
    for (PyType member : myMembers) {
      if (member != null) result.addAll(Arrays.asList(member.getCompletionVariants(completionPrefix, location, context)));
    }
    return result.toArray();
  }

  @Nullable
  @Override
  public String getName() {
    // The host gives the members' names joined with " | ", but this stub always gives null.
    return null;
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public void assertValid(String message) {
  }
}
