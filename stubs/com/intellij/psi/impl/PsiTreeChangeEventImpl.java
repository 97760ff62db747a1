// Stand-in for the host's class: a change of a PSI tree, told to the tree change listeners.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * A plain holder of a tree change's code, parent and child; the manager is ignored, and old
 * parent, new parent and generic flag stay unset.
 */
public class PsiTreeChangeEventImpl {
  public enum PsiEventType {
    BEFORE_CHILD_ADDITION, BEFORE_CHILD_REMOVAL, BEFORE_CHILD_REPLACEMENT, BEFORE_CHILD_MOVEMENT, BEFORE_CHILDREN_CHANGE,
    BEFORE_PROPERTY_CHANGE, CHILD_ADDED, CHILD_REMOVED, CHILD_REPLACED, CHILD_MOVED, CHILDREN_CHANGED, PROPERTY_CHANGED
  }

  private PsiEventType myCode;
  private PsiElement myParent;
  private PsiElement myChild;
  private PsiElement myOldParent;
  private PsiElement myNewParent;
  private boolean myGenericChange;

  public PsiTreeChangeEventImpl(@NotNull PsiManager manager) {
  }

  public PsiEventType getCode() {
    return myCode;
  }

  public void setCode(PsiEventType code) {
    myCode = code;
  }

  public PsiElement getParent() {
    return myParent;
  }

  public void setParent(PsiElement parent) {
    myParent = parent;
  }

  public PsiElement getChild() {
    return myChild;
  }

  public void setChild(PsiElement child) {
    myChild = child;
  }

  public PsiElement getOldParent() {
    return myOldParent;
  }

  public PsiElement getNewParent() {
    return myNewParent;
  }

  public boolean isGenericChange() {
    return myGenericChange;
  }
}
