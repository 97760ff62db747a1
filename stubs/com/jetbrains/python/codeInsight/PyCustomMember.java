// Stand-in for the host's class: a member that an extension adds to a module or class. It resolves to the given
// element, or to the element reached from a module or class by the named steps, or to the class of its type.
package com.jetbrains.python.codeInsight;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyCustomMember {
  private final String myName;
  private final PsiElement myTarget;
  private final String myTypeName;
  private String myStart;
  private final List<String[]> mySteps = new ArrayList<>();

  public PyCustomMember(@NotNull String name, @Nullable PsiElement target) {
    this(name, target, null);
  }

  public PyCustomMember(@NotNull String name) {
    this(name, (PsiElement)null);
  }

  /** A member whose type is the named class (an instance of it or the class itself). */
  public PyCustomMember(@NotNull String name, @Nullable String typeName, boolean resolveToInstance) {
    myName = name;
    myTarget = null;
    myTypeName = typeName;
  }

  /** A member resolving to the target, whose type the callback gives (the stand-in infers no types). */
  public PyCustomMember(@NotNull String name, @Nullable PsiElement target, @Nullable Function<PsiElement, PyType> typeCallback) {
    myName = name;
    myTarget = target;
    myTypeName = null;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public PsiElement resolve() {
    return myTarget;
  }

  public PyCustomMember resolvesTo(String moduleQName) {
    myStart = moduleQName;
    return this;
  }

  public PyCustomMember resolvesToClass(String classQName) {
    myStart = classQName;
    return this;
  }

  public PyCustomMember toClass(String name) {
    return step("class", name);
  }

  public PyCustomMember toFunction(String name) {
    return step("function", name);
  }

  public PyCustomMember toFunctionRecursive(String name) {
    return step("inherited function", name);
  }

  public PyCustomMember toAssignment(String text) {
    return step("assignment", text);
  }

  public PyCustomMember toClassAttribute(String name) {
    return step("attribute", name);
  }

  private PyCustomMember step(String kind, String name) {
    mySteps.add(new String[]{kind, name});
    return this;
  }

  @Nullable
  public PsiElement resolve(@NotNull PsiElement context) {
    if (myTarget != null) return myTarget;
    String start = myStart != null ? myStart : myTypeName;
    PsiElement element = start == null ? null : new QualifiedNameResolverImpl(start).fromElement(context).firstResult();
    for (String[] step : mySteps) {
      if (element instanceof PsiDirectory) element = PyUtil.getPackageElement((PsiDirectory)element, context);
      element = step(element, step[0], step[1]);
    }
    return element;
  }

  @Nullable
  private static PsiElement step(@Nullable PsiElement element, String kind, String name) {
    switch (kind) {
      case "class":
        if (element instanceof PyFile) return ((PyFile)element).findTopLevelClass(name);
        for (PyClass pyClass : PsiTreeUtil.findChildrenOfType(element, PyClass.class)) {
          if (name.equals(pyClass.getName())) return pyClass;
        }
        return null;
      case "function":
        if (element instanceof PyFile) return ((PyFile)element).findTopLevelFunction(name);
        return element instanceof PyClass ? ((PyClass)element).findMethodByName(name, false, null) : null;
      case "inherited function":
        return element instanceof PyClass ? ((PyClass)element).findMethodByName(name, true, null) : null;
      case "attribute":
        return element instanceof PyClass ? ((PyClass)element).findClassAttribute(name, true, null) : null;
      default:
        for (PyAssignmentStatement assignment : PsiTreeUtil.findChildrenOfType(element, PyAssignmentStatement.class)) {
          for (PyExpression target : assignment.getTargets()) {
            if (name.equals(target.getText())) return target;
          }
        }
        return null;
    }
  }

  /** Whether the reference names this member and resolves where the member does. */
  public boolean isReferenceToMe(@Nullable PsiReference reference) {
    if (reference == null || !myName.equals(reference.getCanonicalText())) return false;
    PsiElement resolved = reference.resolve();
    return resolved == null || resolved.equals(resolve(reference.getElement()));
  }
}
