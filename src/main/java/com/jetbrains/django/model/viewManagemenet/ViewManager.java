package com.jetbrains.django.model.viewManagemenet;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.psi.NavigatablePsiElement;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * One way views refer to templates: it finds the references and the variables each passes to its
 * template.
 */
public interface ViewManager {
  Icon VARIABLE_ICON = AllIcons.Nodes.Variable;

  /** A visitor that collects template names and the elements referring to them. */
  @NotNull
  TemplateReferenceCollector createCollector(@NotNull TypeEvalContext context);

  @NotNull
  Set<TemplateReferenceType> getSupportedReferenceTypes();

  /** The template variables a reference found by the collector passes. */
  @NotNull
  Set<LookupElement> getTemplateVariables(@NotNull NavigatablePsiElement linkToTemplate);
}
