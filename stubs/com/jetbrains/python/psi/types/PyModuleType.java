// Stand-in for the host's class: the type of a module; its members are the module's top-level names and those the
// registered module-members providers give.
package com.jetbrains.python.psi.types;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.jetbrains.python.codeInsight.PyCustomMember;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.resolve.PointInImport;
import host.Launcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PyModuleType {
  private final PyFile myModule;

  public PyModuleType(PyFile module) {
    myModule = module;
  }

  /** The module's top-level name, else the providers' member of the name. */
  @Nullable
  public PsiElement resolveMember(@NotNull String name, @NotNull PsiElement location) {
    PsiElement element = PyUtil.followImports(myModule.getElementNamed(name));
    if (element != null) return element;
    for (PyCustomMember member : getProvidedMembers()) {
      if (name.equals(member.getName())) return member.resolve(location);
    }
    return null;
  }

  /**
   * This stub ignores wantAllSubmodules and suppressParentheses and lists no submodules, whereas
   * the host's class uses them to add submodules and to control call parentheses.
   */
  public List<LookupElement> getCompletionVariantsAsLookupElements(PsiElement location, ProcessingContext context, boolean wantAllSubmodules,
                                                                   boolean suppressParentheses) {
    List<LookupElement> result = new ArrayList<>();
    for (PyElement element : myModule.iterateNames()) {
      if (element.getName() != null) result.add(LookupElementBuilder.create(element, element.getName()));
    }
    for (PyCustomMember member : getProvidedMembers()) result.add(LookupElementBuilder.create(member.getName()));
    return result;
  }

  @NotNull
  private List<PyCustomMember> getProvidedMembers() {
    List<PyCustomMember> result = new ArrayList<>();
    for (Object provider : Launcher.extensions("Pythonid.pyModuleMembersProvider")) {
      result.addAll(((PyModuleMembersProvider)provider).getMembers(myModule, PointInImport.NONE));
    }
    return result;
  }
}
