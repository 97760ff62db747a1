/*
 * PSI for a Jinja2 from-import tag: it declares each imported name in the template and lets each
 * name's reference resolve to, and complete from, the macros of the imported file. That file is
 * found from the tag's string literal through a template file reference set, by resolving its last
 * path reference; when that fails, resolution gives null and completion gives nothing. The tag
 * provides no variable type.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.lang.template.psi.VariableDeclarationProcessor;
import com.jetbrains.django.lang.template.psi.VariableDeclaringTag;
import com.jetbrains.django.lang.template.psi.impl.DjangoNamedExpressionImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoStringLiteralImpl;
import com.jetbrains.django.lang.template.ref.DjangoTemplateFileReferenceSet;
import com.jetbrains.django.ref.BaseReference;
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {% from "file" import macro [as name], ... %}: declares the imported names, each referring to
 * the macro of that name in the file.
 */
public class Jinja2FromTag extends Jinja2ImportTagBase implements VariableDeclaringTag {
  public Jinja2FromTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  @Override
  public PsiReference[] getNamedExpressionReferences(final DjangoNamedExpressionImpl expression) {
    return new PsiReference[]{new BaseReference(expression) {
      @Nullable
      @Override
      public PsiElement resolve() {
        PsiFile file = getImportedFile();
        if (file == null) return null;
        // Every macro tag in the imported file's tree for its own language is scanned, and the
        // first whose name equals this name element's name wins.
        for (Jinja2MacroTag macro : PsiTreeUtil.collectElementsOfType(file.getViewProvider().getPsi(file.getLanguage()), Jinja2MacroTag.class)) {
          if (expression.getName().equals(macro.getName())) return macro;
        }
        return null;
      }

      /** The macros of the imported file. */
      @NotNull
      @Override
      public Object[] getVariants() {
        PsiFile file = getImportedFile();
        // Completion lists what the imported template's type offers, which is empty when the file
        // cannot be found.
        return file != null ? new Jinja2TemplateType(file).getCompletionVariants(null, expression, null) : new Object[0];
      }
    }};
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean scopeOpen) {
    // Every named-expression child is declared in source order; the walk stops as soon as the
    // processor returns false.
    for (DjangoNamedExpressionImpl name : PsiTreeUtil.getChildrenOfTypeAsList(this, DjangoNamedExpressionImpl.class)) {
      if (!processor.processVariableDeclaration(name.getName(), name, this)) return false;
    }
    return true;
  }

  @Nullable
  @Override
  public PyType computeVariableType() {
    return null;
  }

  @Nullable
  private PsiFile getImportedFile() {
    DjangoStringLiteralImpl literal = getFileReferenceLiteral();
    // Each step may yield null (no string literal, no path reference, an unresolved path), and
    // null passes straight through to the result.
    FileReference reference = literal != null ? DjangoTemplateFileReferenceSet.fromQuotedStringLiteral(literal).getLastReference() : null;
    PsiFileSystemItem target = reference != null ? reference.resolve() : null;
    // A target that resolves to a directory is not a file and also gives null.
    return target instanceof PsiFile ? (PsiFile)target : null;
  }

  @Override
  public String toString() {
    return "Jinja2FromTag";
  }
}
