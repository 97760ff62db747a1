// Stand-in for the host's class: a member that an extension adds to a module or class. It resolves to the given
// element, or to the element reached from a module or class by the named steps, or to the class of its type; where the
// member says its type (an instance of that class, or what its callback gives) it resolves to an element of that type.
package com.jetbrains.python.codeInsight;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.impl.PyBuiltinCache;
import com.jetbrains.python.psi.resolve.QualifiedNameResolverImpl;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyCustomMember {
  private final String myName;
  private final PsiElement myTarget;
  private final String myTypeName;
  private final boolean myResolveToInstance;
  @Nullable
  private final Function<PsiElement, PyType> myTypeCallback;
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
    myResolveToInstance = resolveToInstance;
    myTypeCallback = null;
  }

  /** A member resolving to the target, whose type the callback gives. */
  public PyCustomMember(@NotNull String name, @Nullable PsiElement target, @Nullable Function<PsiElement, PyType> typeCallback) {
    myName = name;
    myTarget = target;
    myTypeName = null;
    myResolveToInstance = false;
    myTypeCallback = typeCallback;
  }

  @NotNull
  public String getName() {
    return myName;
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
    if (myTarget != null) return myTypeCallback == null || myTarget.getNode() == null ? myTarget : new TypedElement(myTarget, myTypeCallback);
    String start = myStart != null ? myStart : myTypeName;
    PsiElement element = start == null ? null : new QualifiedNameResolverImpl(start).fromElement(context).firstResult();
    if (element == null && start != null && !start.contains(".")) element = PyBuiltinCache.getInstance(context).getClass(start);
    for (String[] step : mySteps) {
      if (element instanceof PsiDirectory) element = PyUtil.getPackageElement((PsiDirectory)element, context);
      element = step(element, step[0], step[1]);
    }
    if (mySteps.isEmpty() && myResolveToInstance && element instanceof PyClass) {
      return new TypedElement(element, target -> new PyClassTypeImpl((PyClass)target, false));
    }
    return element;
  }

  /** The element a member resolves to, with the member's type. */
  private static final class TypedElement extends ASTWrapperPsiElement implements PyTypedElement {
    private final PsiElement myElement;
    private final Function<PsiElement, PyType> myType;

    private TypedElement(@NotNull PsiElement element, @NotNull Function<PsiElement, PyType> type) {
      super(element.getNode());
      myElement = element;
      myType = type;
    }

    @Nullable
    @Override
    public PyType getType(@NotNull TypeEvalContext context, @NotNull TypeEvalContext.Key key) {
      return myType.fun(myElement);
    }

    @Override
    public String getName() {
      return myElement instanceof PsiNamedElement ? ((PsiNamedElement)myElement).getName() : null;
    }

    @Override
    public PsiElement getNavigationElement() {
      return myElement;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof TypedElement && ((TypedElement)o).myElement.equals(myElement);
    }

    @Override
    public int hashCode() {
      return myElement.hashCode();
    }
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
