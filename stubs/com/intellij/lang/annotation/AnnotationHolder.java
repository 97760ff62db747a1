// Stand-in for the host's class: collects the annotations made while a file is highlighted.
package com.intellij.lang.annotation;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-keeping class in this stub; the platform's AnnotationHolder is an interface.
 */
public class AnnotationHolder {
  private final List<Annotation> myAnnotations = new ArrayList<Annotation>();

  public Annotation createErrorAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return add(new Annotation(element.getTextRange(), "ERROR", message));
  }

  public Annotation createInfoAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return add(new Annotation(element.getTextRange(), "INFORMATION", message));
  }

  public Annotation createInfoAnnotation(@NotNull ASTNode node, @Nullable String message) {
    return add(new Annotation(node.getTextRange(), "INFORMATION", message));
  }

  private Annotation add(Annotation annotation) {
    myAnnotations.add(annotation);
    return annotation;
  }

  /**
   * Not part of the platform's interface; gives the holder's own list.
   */
  @NotNull
  public List<Annotation> getAnnotations() {
    return myAnnotations;
  }

  public Annotation createErrorAnnotation(@NotNull com.intellij.openapi.util.TextRange range, @Nullable String message) {
    return add(new Annotation(range, "ERROR", message));
  }

  public Annotation createWarningAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return add(new Annotation(element.getTextRange(), "WARNING", message));
  }

  public Annotation createWarningAnnotation(@NotNull com.intellij.lang.ASTNode node, @Nullable String message) {
    return add(new Annotation(node.getTextRange(), "WARNING", message));
  }
}
