// Stand-in for the host's class: a type made of several class types, with the members of theirs that the filter lets
// through.
package com.jetbrains.python;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyClassLikeType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyCustomType implements PyClassLikeType {
  @Nullable
  private final Processor<PyElement> myFilter;
  private final boolean myInstance;
  private final PyClassLikeType[] myTypes;

  public PyCustomType(@Nullable Processor<PyElement> filter, boolean instance, PyClassLikeType... types) {
    myFilter = filter;
    myInstance = instance;
    myTypes = types;
  }

  /** The same type, for its instances. */
  @NotNull
  public PyCustomType toInstance() {
    return new PyCustomType(myFilter, true, myTypes);
  }

  @Override
  public boolean isDefinition() {
    return !myInstance;
  }

  @Override
  public String getClassQName() {
    // Null here, as is getName below, while the host's class is built with a qualified name and
    // returns it.
    return null;
  }

  /** The members of the first of its types that has the name and lets it through. */
  @Nullable
  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name, @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction, @NotNull PyResolveContext resolveContext) {
    ResolveResultList result = new ResolveResultList();
    for (PyClassLikeType type : myTypes) {
      List<? extends RatedResolveResult> members = type == null ? null : type.resolveMember(name, location, direction, resolveContext);
      for (RatedResolveResult member : members == null ? new ResolveResultList() : members) {
        if (accepts(member.getElement())) result.add(member);
      }
      // Stops after the first type that yields an accepted member, so later types are not asked.
      // The host's class gathers the accepted members of all its types.
      if (!result.isEmpty()) break;
    }
    return result;
  }

  @Override
  public Object[] getCompletionVariants(String completionPrefix, PsiElement location, ProcessingContext context) {
    List<Object> variants = new ArrayList<>();
    PyExpression anchor = location instanceof PyExpression ? (PyExpression)location : null;
    for (PyClassLikeType type : myTypes) {
      for (Object variant : type == null ? new Object[0] : type.getCompletionVariants(completionPrefix, location, context)) {
        String name = variant instanceof LookupElement ? ((LookupElement)variant).getLookupString() : String.valueOf(variant);
        List<? extends RatedResolveResult> members = type.resolveMember(name, anchor, AccessDirection.READ, PyResolveContext.noImplicits());
        if (myFilter == null || members != null && !members.isEmpty() && accepts(members.get(0).getElement())) variants.add(variant);
      }
    }
    return variants.toArray();
  }

  private boolean accepts(@Nullable PsiElement member) {
    return myFilter == null || member instanceof PyElement && myFilter.process((PyElement)member);
  }

  @Nullable
  @Override
  public String getName() {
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
