/*
 * Builds single template elements by parsing a short snippet as a throwaway file in the Django
 * template language and taking the first element of the requested class from its tree. Each public
 * method wraps its argument in a snippet shaped so the parser yields that kind of node; the result
 * lives in the throwaway file, not in any real template.
 */
package com.jetbrains.django.lang.template;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.impl.DjangoFilterNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoMemberNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTagNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoVariableReferenceImpl;
import com.jetbrains.django.lang.template.tags.DjangoTag;

import org.jetbrains.annotations.NotNull;

/**
 * Makes template elements by parsing a little template text.
 */
public class DjangoTemplateElementGenerator {
  private final Project project;

  public DjangoTemplateElementGenerator(@NotNull Project project) {
    this.project = project;
  }

  public static DjangoTemplateElementGenerator getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, DjangoTemplateElementGenerator.class);
  }

  @NotNull
  private <T extends PsiElement> T create(@NotNull String text, @NotNull Class<T> aClass) {
    // The file name does not matter; the language argument decides how the text is parsed.
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("dummy.html", DjangoTemplateLanguage.INSTANCE, text);
    // Takes the first match in tree order, so a snippet must not put another element of the same
    // class ahead of the wanted one.
    T element = PsiTreeUtil.findChildOfType(file, aClass);
    // Fails loudly when the text does not parse into the wanted element, such as a name the
    // template grammar rejects.
    if (element == null) throw new IllegalArgumentException("no " + aClass.getSimpleName() + " in " + text);
    return element;
  }

  /** The NAMED_EXPR node of the name. */
  @NotNull
  public ASTNode createNameIdentifier(@NotNull String name) {
    // A for loop is used because its loop variable parses as a named expression; for name i the
    // text is {% for i in x %}.
    return create("{% for " + name + " in x %}", DjangoNamedExpressionImpl.class).getNode();
  }

  @NotNull
  public DjangoTag createTag(@NotNull String name, @NotNull String arguments) {
    // Name and arguments are joined with one space, so createTag("with", "a as b") parses {% with
    // a as b %}.
    return create("{% " + name + " " + arguments + " %}", DjangoTag.class);
  }

  @NotNull
  public DjangoTagNameImpl createTagName(@NotNull String name) {
    return create("{% " + name + " %}", DjangoTagNameImpl.class);
  }

  @NotNull
  public DjangoFilterNameImpl createFilterName(@NotNull String name) {
    // Puts the name after a pipe on a dummy variable so it parses as a filter name.
    return create("{{ x|" + name + " }}", DjangoFilterNameImpl.class);
  }

  /** A library of {% load %}: its MEMBER node. */
  @NotNull
  public PsiElement createLoadTagReference(@NotNull String library) {
    // Returns the first member expression, which is the library name after load.
    return create("{% load " + library + " %}", DjangoMemberExpressionImpl.class);
  }

  /** A name loaded in {% load name from library %}. */
  @NotNull
  public DjangoMemberNameImpl createLoadedNameReference(@NotNull String name) {
    // The name stands before from x, so it comes first in the tree.
    return create("{% load " + name + " from x %}", DjangoMemberNameImpl.class);
  }

  @NotNull
  public DjangoVariableReferenceImpl createVariableReference(@NotNull String name) {
    // Wraps the name in expression braces, so size gives {{ size }}.
    return create("{{ " + name + " }}", DjangoVariableReferenceImpl.class);
  }

  @NotNull
  public DjangoMemberExpressionImpl createMemberExpression(@NotNull String text) {
    // Text such as a.b gives {{ a.b }}, read back as a member expression.
    return create("{{ " + text + " }}", DjangoMemberExpressionImpl.class);
  }

  /** A string literal of the text, quotes included. */
  @NotNull
  public DjangoStringLiteralImpl createStringLiteral(@NotNull String text) {
    // The caller supplies the quotes, so 'x' gives {{ 'x' }}.
    return create("{{ " + text + " }}", DjangoStringLiteralImpl.class);
  }

  /** The member name of a dotted name. */
  @NotNull
  public static DjangoMemberNameImpl createMember(@NotNull String text, @NotNull Project project) {
    // Goes through the project service, then prefixes x. so the text parses as a member name; for
    // size the snippet is {{ x.size }}.
    return getInstance(project).create("{{ x." + text + " }}", DjangoMemberNameImpl.class);
  }

}
