/*
 * Models a Python type that exists only in the IDE, built from a fixed list of custom members and
 * an anchor element. Member lookup and completion both read that list. Resolving a name goes
 * through each member with that name and resolves it against the anchor, while completion offers
 * every member name.
 */
package com.jetbrains.django.model;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.AccessDirection;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.impl.ResolveResultList;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.RatedResolveResult;
import com.jetbrains.python.psi.types.PyType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PySyntheticType implements PyType {
  /**
   * Filled once in the constructor from the varargs array, which Guava copies into a new list; the
   * shown methods only read it.
   */
  private List<PyCustomMember> customMembers;
  private final String typeName;
  private final PsiElement anchor;

  public PySyntheticType(String typeName, PsiElement anchor, PyCustomMember... members) {
    this.typeName = typeName;
    this.anchor = anchor;
    this.customMembers = Lists.newArrayList(members);
  }

  @Override
  public String getName() {
    return typeName;
  }

  @Override
  public boolean isBuiltin() {
    return false;
  }

  @Override
  public List<? extends RatedResolveResult> resolveMember(@NotNull String name,
                                                          @Nullable PyExpression location,
                                                          @NotNull AccessDirection direction,
                                                          @NotNull PyResolveContext resolveContext) {
    ResolveResultList results = new ResolveResultList();
    for (PyCustomMember member : customMembers) {
      // Every member with a matching name adds a result at rate 0, so duplicate names give several
      // results and an unknown name gives an empty list.
      if (name.equals(member.getName())) results.poke(member.resolve(anchor), 0);
    }
    return results;
  }

  @Override
  public Object[] getCompletionVariants(String prefix, PsiElement location, ProcessingContext context) {
    List<LookupElement> lookupElements = Lists.newArrayList();
    // Prefix and location are not used to filter, so each member name is offered whatever the
    // prefix.
    for (PyCustomMember member : customMembers) {
      lookupElements.add(LookupElementBuilder.create(member.getName()));
    }
    return lookupElements.toArray();
  }

  @Override
  public void assertValid(String message) {
  }
}
