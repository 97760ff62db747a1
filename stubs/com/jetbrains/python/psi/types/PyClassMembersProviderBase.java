// Stand-in for the host's class: a members provider that resolves a member by its name among its members.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.codeInsight.PyCustomMember;

import java.util.Collection;

public abstract class PyClassMembersProviderBase implements PyClassMembersProvider {
  @Override
  public PsiElement resolveMember(PyClassType clazz, String name, PsiElement location, TypeEvalContext context) {
    return resolveMemberByName(getMembers(clazz, location, context), clazz, name);
  }

  public static PsiElement resolveMemberByName(Collection<PyCustomMember> members, PyClassType clazz, String name) {
    for (PyCustomMember member : members) {
      if (member.getName().equals(name)) return member.resolve(clazz.getPyClass());
    }
    return null;
  }
}
