/*
 * Builds file references for paths written in Mako templates, searching the module's template
 * folders first and then the directory of the current file. Each reference's range is shifted five
 * characters to the right within the host element. Completion offers only directories, Mako files
 * and XML files other than the template being edited.
 */
package com.jetbrains.mako.ref;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.xml.XmlFile;
import com.jetbrains.mako.psi.impl.MakoFile;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * FileReferenceSet implementation
 * to handle file references in Mako templates
 */
public class MakoFileReferenceSet extends FileReferenceSet {
  public MakoFileReferenceSet(String str, @NotNull PsiElement element) {
    // Parsing starts at offset 1 of the element, and name matching is case sensitive only when the
    // host file system is.
    super(str, element, 1, null, SystemInfo.isFileSystemCaseSensitive);
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    List<PsiFileSystemItem> results = Lists.newArrayList();
    // Without a module, no default contexts are returned, so no path can resolve.
    Module module = ModuleUtil.findModuleForPsiElement(getElement());

    if (module != null) {

      TemplatesService templatesService = TemplatesService.getInstance(module);
      List<VirtualFile> roots = templatesService.getTemplateFolders();


      for (VirtualFile root : roots) {

        // Template folders are added before the file's own directory, so they are searched first.
        results.add(PsiManager.getInstance(module.getProject()).findDirectory(root));
      }

      // getOriginalFile reaches the real file when the element belongs to a completion copy, so
      // its actual directory is used.
      PsiDirectory dir = getElement().getContainingFile().getOriginalFile().getContainingDirectory();
      if (dir != null) {
        results.add(dir);
      }
    }

    return results;
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    // Every parsed range moves five characters right: a segment found at 0..4 is placed at 5..9
    // within the element.
    return new FileReference(this, range.shiftRight(5), index, text);
  }

  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return new Condition<PsiFileSystemItem>() {
      @Override
      public boolean value(PsiFileSystemItem element) {

        // The current template is excluded so it is never offered as a target of its own
        // reference.
        if ((element instanceof PsiDirectory || element instanceof MakoFile || element instanceof XmlFile) &&
            element != getElement().getContainingFile().getOriginalFile()) {
          return true;
        }
        return false;
      }
    };
  }
}
