// Stand-in for the host's interface: an extension that adds members to classes.
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.codeInsight.PyCustomMember;

import java.util.Collection;

public interface PyClassMembersProvider {
  Collection<PyCustomMember> getMembers(PyClassType clazz, PsiElement location, TypeEvalContext context);

  PsiElement resolveMember(PyClassType clazz, String name, PsiElement location, TypeEvalContext context);
}
