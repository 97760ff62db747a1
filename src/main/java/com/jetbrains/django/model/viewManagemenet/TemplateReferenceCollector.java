package com.jetbrains.django.model.viewManagemenet;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyRecursiveElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Visits Python code and collects template names with the elements that refer to them.
 */
public class TemplateReferenceCollector extends PyRecursiveElementVisitor {
  protected final MultiMap<String, NavigatablePsiElement> myReferences = new MultiMap<>();

  /**
   * A cheap check before the file is visited: true when the file surely holds no reference to the
   * template. By default, when the template name does not occur in its text.
   */
  public boolean noReferenceFromFileToTemplate(@NotNull PyFile file, @NotNull String templateName) {
    return !file.getText().contains(templateName);
  }
}
