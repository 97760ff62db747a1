/*
 * Resolves and completes dotted Python module names in Mako templates. multiResolve hands the
 * whole element text to ResolveImportUtil.resolveModule and keeps only file results; resolve()
 * accepts just one. Completion lists the Python files and subdirectories of the template's own
 * directory when the name has no qualifier. When it has one, it lists those of each directory the
 * qualifier resolves to. Each candidate becomes a lookup named without its extension, followed by
 * the superclass's builder variants.
 */
package com.jetbrains.mako.ref;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.mako.psi.impl.MakoFile;
import com.jetbrains.python.PyNames;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.impl.PyReferenceExpressionImpl;
import com.jetbrains.python.psi.impl.references.PyImportReference;
import com.jetbrains.python.psi.resolve.PyResolveContext;
import com.jetbrains.python.psi.resolve.ResolveImportUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MakoModuleReference extends PyImportReference {

  public MakoModuleReference(final PyReferenceExpressionImpl element, PyResolveContext resolveContext) {
    super(element, resolveContext);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] resolveResults = multiResolve(false);
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    List<Object> result = Lists.newArrayList();

    // This directory may be null, which getSubmodulesList treats as having no entries.
    PsiDirectory currentDir = myElement.getContainingFile().getOriginalFile().getContainingDirectory();

    PyExpression qualifier = myElement.getQualifier();
    if (qualifier == null) {
      for (PsiFileSystemItem item : getSubmodulesList(currentDir)) {
        LookupElement lookupElement = createSubmoduleLookup(myElement, item);
        if (lookupElement != null) {
          result.add(lookupElement);
        }
      }
    }
    else {
      // A qualifier such as "a.b" may resolve to several directories, whose contents all become
      // candidates; results that are not directories contribute nothing.
      for (PsiElement imported : ResolveImportUtil.resolveModule(QualifiedName.fromDottedString(qualifier.getText()),
                                                                 myElement.getContainingFile(), false, 0)) {
        if (imported instanceof PsiDirectory) {
          for (PsiFileSystemItem item : getSubmodulesList((PsiDirectory)imported)) {
            LookupElement lookupElement = createSubmoduleLookup(myElement, item);

            if (lookupElement != null) {
              result.add(lookupElement);
            }
          }
        }
      }
    }

    // Only LookupElementBuilder variants from the import reference are kept; any other kind of
    // variant is dropped.
    for (Object completion : super.getVariants()) {
      if (completion instanceof LookupElementBuilder) {
        result.add(completion);
      }
    }
    return result.toArray();
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean b) {
    // Text such as "pkg.mod" becomes a two-part qualified name; directory results are discarded
    // below, so a name that matches only a package directory resolves to nothing.
    List<PsiElement> results =
      ResolveImportUtil.resolveModule(QualifiedName.fromDottedString(myElement.getText()), myElement.getContainingFile(), false, 0);
    List<ResolveResult> psiResults = new ArrayList<ResolveResult>();
    for (PsiElement element : results) {
      if (element instanceof PsiFile) {
        psiResults.add(new PsiElementResolveResult(element));
      }
    }
    return psiResults.toArray(new ResolveResult[psiResults.size()]);
  }

  @NotNull
  public static List<PsiFileSystemItem> getSubmodulesList(final PsiDirectory dir) {
    List<PsiFileSystemItem> list = new ArrayList<PsiFileSystemItem>();
    if (dir != null) {
      for (PsiFile file : dir.getFiles()) {
        String name = file.getName();
        // Keeps only Python files, skipping package initializers and anything that is also a
        // MakoFile.
        if (file instanceof PyFile && !name.equals("__init__.py") && !(file instanceof MakoFile)) { // and skip __init__.py
          list.add(file);
        }
      }
      // Every subdirectory is listed, whether or not it contains an initializer.
      for (PsiDirectory subdir : dir.getSubdirectories()) {
        list.add(subdir);
      }
    }
    return list;
  }

  private static LookupElement createSubmoduleLookup(PsiElement myElement, PsiFileSystemItem item) {

    // The template being edited is not offered as its own submodule.
    if (item == myElement.getContainingFile().getOriginalFile()) {
      return null;
    }

    String name = item.getName();
    // remove extension
    int pos = name.lastIndexOf('.');
    // The check is pos > 0 so that a name like ".hidden" keeps its leading dot and is then
    // rejected as a non-identifier. For example, "views.py" becomes "views", while "my-mod.py"
    // becomes "my-mod" and is rejected.
    if (pos > 0) {
      name = name.substring(0, pos);
    }
    if (!PyNames.isIdentifier(name)) {
      return null;
    }
    // Items without a parent directory produce no lookup.
    PsiDirectory dir = (PsiDirectory)item.getParent();
    if (dir == null) return null;
    VirtualFile vFile = dir.getVirtualFile();
    String path = vFile.getPath();
    // The type text shows the containing directory's path with system-dependent separators, and
    // the icon is the item's own file or folder icon.
    return LookupElementBuilder.create(item, name).withTypeText(FileUtil.toSystemDependentName(path))
      .withPresentableText(name).withIcon(item.getIcon(0));
  }
}
