// Stand-in for the host's class: reads a type from its text: "a or b" is a union, None is none, a qualified name is an
// instance of that class, another name an instance of the builtin class (Python 2's unicode is Python 3's str).
package com.jetbrains.python.psi.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.impl.PyBuiltinCache;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyTypeParser {
  @Nullable
  public static PyType getTypeByName(@Nullable PsiElement anchor, String type) {
    if (anchor == null) return null;
    List<PyType> members = new ArrayList<>();
    for (String name : type.split(" or ")) {
      name = name.trim();
      if (name.equals("None")) members.add(null);
      else if (name.contains(".")) members.add(PyClassTypeImpl.createTypeByQName(anchor, name, false));
      else if (name.equals("unicode") && LanguageLevel.forElement(anchor).isPy3K()) members.add(PyBuiltinCache.getInstance(anchor).getObjectType("str"));
      else members.add(PyBuiltinCache.getInstance(anchor).getObjectType(name));
    }
    return members.size() == 1 ? members.get(0) : PyUnionType.union(members);
  }
}
