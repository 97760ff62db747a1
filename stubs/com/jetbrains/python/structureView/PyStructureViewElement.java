// Stand-in for the host's class: a node of a Python structure view. Its children are the classes and functions
// found below its element, not looking into those.
package com.jetbrains.python.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PyElementPresentation;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class PyStructureViewElement implements StructureViewTreeElement {
  private final PyElement myElement;

  public PyStructureViewElement(@NotNull PyElement element) {
    myElement = element;
  }

  @Override
  public PyElement getValue() {
    return myElement;
  }

  /** Whether the element shows as a node of its own. */
  protected boolean isChild(@NotNull PsiElement element) {
    return element instanceof PyClass || element instanceof PyFunction;
  }

  protected PyStructureViewElement createChild(@NotNull PyElement element) {
    return new PyStructureViewElement(element);
  }

  @Override
  @NotNull
  public StructureViewTreeElement[] getChildren() {
    List<StructureViewTreeElement> children = new ArrayList<StructureViewTreeElement>();
    collectChildren(myElement, children);
    return children.toArray(new StructureViewTreeElement[0]);
  }

  private void collectChildren(PsiElement parent, List<StructureViewTreeElement> children) {
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PyElement && isChild(child)) children.add(createChild((PyElement)child));
      else collectChildren(child, children);
    }
  }

  @Override
  @NotNull
  public ItemPresentation getPresentation() {
    return new PyElementPresentation(myElement);
  }

  /** The stand-in opens no editor. */
  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return false;
  }

  @Override
  public boolean canNavigateToSource() {
    return false;
  }
}
