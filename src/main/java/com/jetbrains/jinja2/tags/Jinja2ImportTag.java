/*
 * Binds the name given in a Jinja2 import tag to the template file named by the tag's string
 * literal, and types that name as a Jinja2TemplateType over that file so its macros can be looked
 * up as members. Variable lookup passes a processor through processVariableDeclarations, which
 * resolves the file through getReferencedFile; computeVariableType resolves it again on each call.
 */
package com.jetbrains.jinja2.tags;

import com.intellij.lang.ASTNode;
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
import com.jetbrains.python.psi.types.PyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Jinja2ImportTag extends Jinja2ImportTagBase implements VariableDeclaringTag {

  public Jinja2ImportTag(@NotNull ASTNode astNode) {
    super(astNode);
  }

  public String toString() {
    return "Jinja2ImportTag";
  }

  @Override
  public PsiReference[] getNamedExpressionReferences(DjangoNamedExpressionImpl expression) {
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public boolean processVariableDeclarations(VariableDeclarationProcessor processor, boolean compute) {
    DjangoNamedExpressionImpl name = PsiTreeUtil.getChildOfType(this, DjangoNamedExpressionImpl.class);
    if (name != null) {
      String exportedName = name.getName();
      String targetName = processor.getTargetName();
      // A null target name means the caller wants every declaration, so the name is offered;
      // otherwise it must match exactly, e.g. target "forms" matches only an import bound to
      // forms.
      if (targetName == null || targetName.equals(exportedName)) {
        PsiFile importedFile = getReferencedFile();
        // If the literal does not resolve to a file, nothing is declared and the search continues.
        if (importedFile != null) {
          if(!processor.processVariableDeclaration(exportedName, importedFile, this)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  @Nullable
  private PsiFile getReferencedFile() {
    final DjangoStringLiteralImpl importedFileReference = getFileReferenceLiteral();
    if (importedFileReference == null) return null;
    final DjangoTemplateFileReferenceSet referenceSet = DjangoTemplateFileReferenceSet.fromQuotedStringLiteral(importedFileReference);
    // Only the last segment is resolved, so for 'macros/forms.html' the result is the item the
    // whole path names; an unresolved path or a directory yields null.
    final FileReference lastReference = referenceSet.getLastReference();
    if (lastReference != null) {
      final PsiFileSystemItem result = lastReference.resolve();
      return result instanceof PsiFile ? (PsiFile) result : null;
    }
    return null;
  }

  @Override
  public PyType computeVariableType() {
    PsiFile file = getReferencedFile();
    return file != null ? new Jinja2TemplateType(file) : null;
  }
}
