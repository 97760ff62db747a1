/*
 * A file reference set over a Python string literal, used to point at directories. A path that is
 * not absolute also resolves against the project base directory, in addition to the default
 * contexts. Completion offers only directories, and each path segment becomes a WeakFileReference.
 * New absolute paths keep the separator style that the literal already uses.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.jetbrains.django.util.VirtualFileUtil;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyStringLiteralFileReferenceSet;
import com.jetbrains.python.psi.WeakFileReference;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoDirectoryReferenceSet extends PyStringLiteralFileReferenceSet {

  public DjangoDirectoryReferenceSet(final String str,
                                     final PyStringLiteralExpression element,
                                     final int startInElement,
                                     @Nullable PsiReferenceProvider provider,
                                     final boolean soft) {
    super(str, element, startInElement, provider, soft, false, null);
  }

  @Override
  protected String getNewAbsolutePath(final PsiFileSystemItem dir, final String subreferenceText) {
    // When the directory has no virtual file, the parent's behavior is used. Otherwise the path is
    // joined, and platform separators are rewritten to the separator found in the path string.
    if (dir == null || dir.getVirtualFile() == null) return super.getNewAbsolutePath(dir, subreferenceText);
    return (VirtualFileUtil.getAbsolutePath(dir.getVirtualFile(), subreferenceText).replace(File.separatorChar, getUsedSeparatorChar(getPathString())));
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    List<PsiFileSystemItem> result = Lists.newArrayList();
    result.addAll(super.computeDefaultContexts());
    // An absolute path keeps only the default contexts.
    if (!isAbsolutePathReference()) {
      result.addAll(getModuleRoots(getElement()));
    }
    return result;
  }

  public static List<PsiFileSystemItem> getModuleRoots(@NotNull PsiElement context) {
    List<PsiFileSystemItem> result = Lists.newArrayList();
    final Project project = context.getProject();
    // The only extra root is the project's base directory, looked up as a PSI directory.
    result.add(PsiManager.getInstance(project).findDirectory(project.getBaseDir()));
    return result;
  }

  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return DIRECTORY_FILTER;
  }

  /**
   * A backslash takes priority over a slash: "a\b/c" gives '\'. A string with neither falls back
   * to the platform separator.
   */
  public static char getUsedSeparatorChar(String text) {
    if (text.contains("\\")) {
      return '\\';
    }
    if (text.contains("/")) {
      return '/';
    }
    return File.separatorChar;
  }

  @Override
  public FileReference createFileReference(final TextRange range, final int index, final String text) {
    return new WeakFileReference(this, range, index, text);
  }
}
