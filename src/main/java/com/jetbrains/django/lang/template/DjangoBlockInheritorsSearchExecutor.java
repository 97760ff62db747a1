/*
 * Finds Django template blocks that override a given block, in templates whose file walk leads
 * back to the block's own file. Candidate files come from a file-based index keyed by block name.
 * Each candidate is walked with the nested Visitor. When a walk reaches a known base file, the
 * files it visited join the base set and its same-named block names go to the consumer. The base
 * and skip sets are shared by all candidates in one search, so earlier results shorten later
 * walks.
 */
package com.jetbrains.django.lang.template;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;
import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.django.lang.template.psi.impl.DjangoBlockNameImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateFileImpl;
import com.jetbrains.django.lang.template.psi.impl.DjangoTemplateHierarchyVisitor;
import com.jetbrains.django.lang.template.tags.DjangoBlockTag;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DjangoBlockInheritorsSearchExecutor implements QueryExecutor<PsiElement, PsiElement> {
  @Override
  public boolean execute(@NotNull final PsiElement queryParameters, @NotNull final Processor<PsiElement> consumer) {
    // Any other element yields no results, and returning true tells the caller to keep processing.
    if (queryParameters instanceof DjangoBlockNameImpl) {
      return searchBlockInheritors((DjangoBlockNameImpl)queryParameters, consumer);
    }
    return true;
  }

  private static boolean searchBlockInheritors(final DjangoBlockNameImpl queryParameters, final Processor<PsiElement> consumer) {
    // The read lock covers the whole index query and PSI walk, and the finally block releases it
    // on every return path, including the early one.
    final AccessToken accessToken = ApplicationManager.getApplication().acquireReadActionLock();
    try {
      final String blockName = queryParameters.getName();
      final Project project = queryParameters.getProject();
      final DjangoTemplateFileImpl containingFile = (DjangoTemplateFileImpl)queryParameters.getContainingFile();
      // A file with no virtual file cannot serve as a base for the index walk, so the search ends
      // with no results and true.
      if (containingFile == null || containingFile.getVirtualFile() == null) {
        return true;
      }
      // baseFiles grows as inheritors are confirmed, while skipFiles collects candidates whose
      // walk reached no base file.
      final Set<VirtualFile> baseFiles = Sets.newHashSet(containingFile.getVirtualFile());
      final Set<VirtualFile> skipFiles = Sets.newHashSet();
      return FileBasedIndex.getInstance().getFilesWithKey(DjangoBlockInheritanceIndex.DJANGO_BLOCK_INHERITANCE_INDEX,
                                                   Sets.newHashSet(blockName),
                                                   new Processor<VirtualFile>() {
                                                     @Override
                                                     public boolean process(VirtualFile virtualFile) {
                                                       if (skipFiles.contains(virtualFile)) return true;
                                                       final PsiFile file = PsiManagerEx.getInstanceEx(project).getFileManager().findFile(virtualFile);
                                                       if (file == null) return true;
                                                       // A fresh visitor per candidate keeps its collected
                                                       // names and visited files apart, while both shared
                                                       // sets are only read by it.
                                                       final Visitor visitor = new Visitor(blockName, baseFiles, skipFiles);
                                                       file.accept(visitor);
                                                       // Example: if the index returns the block's own file
                                                       // A, the walk starts at A, which is already a base
                                                       // file, so it counts as inheriting but reports
                                                       // nothing. A file B whose walk reaches A adds B to
                                                       // baseFiles and reports B's matching blocks.
                                                       if (visitor.isInheritsBase()) {
                                                         baseFiles.addAll(visitor.getVisited());
                                                         for (DjangoBlockNameImpl blockNameElement : visitor.getBlockNames()) {
                                                           // A false from the consumer stops this loop and the
                                                           // index iteration, and the search returns false.
                                                           if (!consumer.process(blockNameElement)) {
                                                             return false;
                                                           }
                                                         }
                                                       }
                                                       else skipFiles.add(virtualFile);
                                                       return true;
                                                     }
                                                   }, GlobalSearchScope.allScope(project));
    }
    finally {
      accessToken.finish();
    }
  }

  /**
   * Records each file it descends into and each block tag named blockName; it does not descend
   * into any file already in baseFiles or skipFiles.
   */
  static class Visitor extends DjangoTemplateHierarchyVisitor {
    private List<DjangoBlockNameImpl> blockNames = Lists.newArrayList();
    private final Set<VirtualFile> visitedFiles = Sets.newHashSet();
    private final Set<VirtualFile> baseFiles;
    private final Set<VirtualFile> skipFiles;
    private final String blockName;
    private boolean inheritsBase = false;

    Visitor(String blockName, Set<VirtualFile> baseFiles, Set<VirtualFile> skipFiles) {
      this.blockName = blockName;
      this.baseFiles = baseFiles;
      this.skipFiles = skipFiles;
    }

    @Override
    public void visitFile(PsiFile file) {
      VirtualFile virtualFile = file.getVirtualFile();
      // The base file's own contents are not walked, so its blocks are never collected.
      if (baseFiles.contains(virtualFile)) {
        inheritsBase = true;
        return;
      }
      if (skipFiles.contains(virtualFile)) {
        return;
      }
      visitedFiles.add(virtualFile);
      super.visitFile(file);
    }

    @Override
    public void visitBlockTag(DjangoBlockTag blockTag) {
      final DjangoBlockNameImpl blockNameElement = blockTag.getBlockNameElement();
      if (blockNameElement != null && blockName.equals(blockNameElement.getName())) {
        blockNames.add(blockNameElement);
      }
    }

    public List<DjangoBlockNameImpl> getBlockNames() {
      return blockNames;
    }

    public boolean isInheritsBase() {
      return inheritsBase;
    }

    public Set<VirtualFile> getVisited() {
      return visitedFiles;
    }
  }
}
