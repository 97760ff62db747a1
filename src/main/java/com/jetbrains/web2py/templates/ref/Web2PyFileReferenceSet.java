/*
 * Builds file-path references for template tags such as extend and include, resolving paths
 * against the module's template folders, the current template's directory and the nearest
 * enclosing "views" directory. The text ranges of the references are shifted past the tag keyword.
 * Rebinding reuses the same contexts. Completion offers only directories, templates and XML files
 * other than the current one.
 */
package com.jetbrains.web2py.templates.ref;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.xml.XmlFile;
import com.jetbrains.python.templateLanguages.TemplatesService;
import com.jetbrains.web2py.templates.psi.Web2PyExtendIncludeTag;
import com.jetbrains.web2py.templates.psi.Web2PyFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Web2PyFileReferenceSet extends FileReferenceSet {

  /**
   * Path references begin one character into the element's text, and name matching follows the
   * file system's case sensitivity.
   */
  public Web2PyFileReferenceSet(String str, @NotNull PsiElement element) {
    super(str, element, 1, null, SystemInfo.isFileSystemCaseSensitive);
  }

  @Override
  @NotNull
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Order matters: template folders come first, then the template's own directory, then the
    // "views" ancestor.
    final List<PsiFileSystemItem> list = Lists.newArrayList();
    final PsiElement element = getElement();
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module != null) {
      final TemplatesService web2PyTemplates = TemplatesService.getInstance(module);
      final List<VirtualFile> templatePaths = web2PyTemplates.getTemplateFolders();
      for (VirtualFile path : templatePaths) {
        list.add(PsiManager.getInstance(module.getProject()).findDirectory(path));
      }
      // The original file is used because the PSI being referenced may be a completion copy
      // without a real directory.
      PsiDirectory dir = element.getContainingFile().getOriginalFile().getContainingDirectory();
      if (dir != null)
        list.add(dir);
      // walk up to the nearest enclosing "views" directory below the project base dir
      while (dir != null && !module.getProject().getBaseDir().equals(dir.getVirtualFile())) {
        // The search stops at the project base directory, so outside any "views" folder only the
        // file's own directory is added.
        if (dir.getName().equals("views")) {
          if (!list.contains(dir))
            list.add(dir);
          break;
        }
        dir = dir.getParentDirectory();
      }
    }
    return list;
  }

  @Override
  public FileReference createFileReference(final TextRange range, final int index, final String text) {
    final PsiElement element = getElement();
    int offset = 0;
    // skip the tag keyword in front of the path
    if (element instanceof Web2PyExtendIncludeTag) {
      offset = ((Web2PyExtendIncludeTag)element).isExtend() ? 9 : 10;
    }
    // Binding to a new file computes the path against these same contexts, so renamed or moved
    // targets stay expressed relative to the template roots.
    return new FileReference(this, range.shiftRight(offset), index, text) {
      @Override
      protected Collection<PsiFileSystemItem> getContextsForBindToElement(final VirtualFile file, final Project project,
                                                                          final FileReferenceHelper helper) {
        return getContexts();
      }
    };
  }

  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return new Condition<PsiFileSystemItem>() {
      @Override
      public boolean value(final PsiFileSystemItem element) {
        // Also excludes the current template itself, so a template cannot be offered as its own
        // extend or include target.
        return (element instanceof PsiDirectory || element instanceof Web2PyFile || element instanceof XmlFile) &&
               element != getElement().getContainingFile().getOriginalFile();
      }
    };
  }
}
