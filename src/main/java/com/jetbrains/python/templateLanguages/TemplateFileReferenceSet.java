/*
 * Splits a template path string into file references resolved against the template folders of the
 * element's module. The constructor offsets the references to where the string value starts inside
 * a literal, computeDefaultContexts turns each folder from getRoots into a PSI directory through
 * getPsiDirectory, and createFileReference makes every segment a TemplateFileReference so
 * unresolved segments get a template-specific message.
 */
package com.jetbrains.python.templateLanguages;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.jetbrains.python.psi.StringLiteralExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References from a template path to the folders and file it names under the template folders of
 * the element's module.
 */
public class TemplateFileReferenceSet extends FileReferenceSet {
  public TemplateFileReferenceSet(@Nullable String str, @NotNull PsiElement element, @Nullable PsiReferenceProvider provider) {
    // A null path becomes empty; for a string literal the start offset skips its opening quote or
    // prefix so ranges land on the text inside, and the final true makes matching case-sensitive.
    super(str != null ? str : "", element, element instanceof StringLiteralExpression
                                           ? ((StringLiteralExpression)element).getStringValueTextRange().getStartOffset() : 0, provider, true);
  }

  /** The template roots of the element's module; none outside a module. */
  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    List<PsiFileSystemItem> contexts = new ArrayList<PsiFileSystemItem>();
    Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
    // An empty list means no segment of the path can resolve.
    if (module == null) return contexts;
    for (VirtualFile root : getRoots(module)) {
      PsiFileSystemItem directory = getPsiDirectory(module, root);
      // Folders with no PSI directory, such as ones deleted after being set, are dropped.
      if (directory != null) contexts.add(directory);
    }
    return contexts;
  }

  /** The module's template folders, as its template settings hold them. */
  @NotNull
  protected List<VirtualFile> getRoots(@NotNull Module module) {
    // Protected, so a subclass can override it to supply other roots.
    return TemplatesService.getInstance(module).getTemplateFolders();
  }

  @Nullable
  protected PsiFileSystemItem getPsiDirectory(@Nullable Module module, VirtualFile dirVFile) {
    // The module argument is ignored here; the directory is looked up in the element's project.
    return PsiManager.getInstance(getElement().getProject()).findDirectory(dirVFile);
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    return new TemplateFileReference(this, range, index, text);
  }
}
