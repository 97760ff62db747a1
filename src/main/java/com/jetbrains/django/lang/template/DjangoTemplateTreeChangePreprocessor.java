/*
 * Decides, for each PSI tree change reported in the project, whether to bump the project's
 * out-of-code-block modification counter. treeChanged sorts the event by its code. For child-level
 * events it asks affectsTemplateStructure about the changed child and parent. The counter on the
 * PsiManager's modification tracker is incremented only when that result is false.
 */
package com.jetbrains.django.lang.template;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.jetbrains.django.lang.template.parsing.DjangoTemplateTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree changes listener to handle psi structure changes related to Django code
 */
public class DjangoTemplateTreeChangePreprocessor implements PsiTreeChangePreprocessor {

  /**
   * Project whose PsiManager tracker gets incremented; fixed at construction.
   */
  private final Project project;

  public DjangoTemplateTreeChangePreprocessor(Project project) {
    this.project = project;
  }

  @Override
  public void treeChanged(@NotNull PsiTreeChangeEventImpl event) {
    boolean topLevelChange;
    // A true result leaves the change alone, while false forces the out-of-code-block counter up.
    switch (event.getCode()) {
      case BEFORE_CHILDREN_CHANGE:
        // a change directly under the file is treated as top-level
        if (event.getParent() instanceof PsiFile) {
          topLevelChange = true;
          break;
        }
        // falls through
      case CHILDREN_CHANGED:
        // Generic change events return early, so they never touch the counter.
        if (event.isGenericChange()) {
          return;
        }
        topLevelChange = affectsTemplateStructure(event.getCode(), event.getParent(), event.getChild());
        break;
      case BEFORE_CHILD_ADDITION:
      case BEFORE_CHILD_REMOVAL:
      case CHILD_ADDED:
      case CHILD_REMOVED:
        topLevelChange = affectsTemplateStructure(event.getCode(), event.getParent(), event.getChild());
        break;

      case PROPERTY_CHANGED:
      case BEFORE_PROPERTY_CHANGE:
        // property changes always count as out-of-code-block changes
        topLevelChange = false;
        break;

      case BEFORE_CHILD_MOVEMENT:
      case CHILD_MOVED:
        // A move counts as top-level only when both the old-parent and the new-parent checks
        // return true. With both parents present and a child of one of the four listed XML types,
        // both checks give false and the counter is bumped.
        topLevelChange = affectsTemplateStructure(event.getCode(), event.getOldParent(), event.getChild())
                         && affectsTemplateStructure(event.getCode(), event.getNewParent(), event.getChild());
        break;

      case BEFORE_CHILD_REPLACEMENT:
      case CHILD_REPLACED:
        topLevelChange = affectsTemplateStructure(event.getCode(), event.getParent(), event.getChild());
        break;
      default:
        topLevelChange = false;
        break;
    }

    if (!topLevelChange) {
      ((PsiModificationTrackerImpl)PsiManager.getInstance(project).getModificationTracker()).incOutOfCodeBlockModificationCounter();
    }
  }

  private static boolean affectsTemplateStructure(final PsiTreeChangeEventImpl.PsiEventType eventType, @Nullable PsiElement parent, @Nullable PsiElement child) {
    // A missing parent or child is treated as structural, so for a single-parent event the counter
    // is left alone.
    if (child == null || parent == null) return true;
    // A whole file as the child counts as non-structural, so adding or removing a file bumps the
    // counter.
    if (child instanceof PsiFile) return false;
    final IElementType parentElementType = parent.getNode() != null ? parent.getNode().getElementType() : null;

    final IElementType type = child.getNode() != null ? child.getNode().getElementType() : null;
    // Only these four child types yield false. For example, inserting an HTML tag or changing an
    // attribute value token increments the counter, while any other child type, including one with
    // no AST node, does not.
    if (type == XmlElementType.HTML_TAG ||
        type == XmlElementType.XML_NAME ||
        type == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN ||
        type == DjangoTemplateTokenTypes.DJANGO_INJECTION_IN_HTML) {
      return false;
    }
    else {
      return true;
    }
  }
}
