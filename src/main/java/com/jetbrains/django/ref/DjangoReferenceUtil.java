/*
 * Static helpers that find Python packages and modules for Django references. One finds the
 * project root above an element's file, one walks a dotted name down the virtual file tree, and
 * three look a name up first as a directory and then as a ".py" file, either in the Python SDK's
 * libraries or in a given project directory. The methods share no state and can be called in any
 * order.
 */
package com.jetbrains.django.ref;

import com.google.common.collect.Lists;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.jetbrains.django.util.DjangoPsiUtil;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.django.util.PythonUtil;
import com.jetbrains.python.sdk.PythonSdkType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoReferenceUtil {
  private DjangoReferenceUtil() {
  }

  @Nullable
  public static PsiDirectory getDjangoRoot(@NotNull final PsiElement element) {
    final PsiFile psiFile = DjangoPsiUtil.getFile(element);
    // A file with no parent directory gives no place to start the root search, so null is returned
    // at once.
    if (psiFile == null || psiFile.getParent() == null) return null;
    return DjangoUtil.getProjectRoot(psiFile.getParent());
  }

  public static List<VirtualFile> getPathVirtualFileList(VirtualFile root, String value) {
    final List<String> names = StringUtil.split(value, ".");
    final List<VirtualFile> result = Lists.newArrayList();
    VirtualFile vf = root;
    // The walk stops at the first part that is not found, so the result holds only the leading
    // parts that resolved. For example, "app.models", with folder app and file models.py, gives
    // [app, models.py].
    for (int i = 0; vf != null && i < names.size(); i++) {
      String name = names.get(i);

      // the last two path parts may name a module file rather than a folder
      if (vf.findChild(name) == null) {
        // Only the last two parts are retried with ".py". In "a.b.c.d", a missing "a" or "b" ends
        // the walk without a file lookup.
        if (i == names.size() - 1 || i == names.size() - 2) {
          name = name + ".py";
        }
      }
      vf = vf.findChild(name);
      if (vf != null) {
        result.add(vf);
      }
    }

    return result;
  }

  @Nullable
  public static PsiFile findLibraryFile(String name, PsiElement pattern) {
    final VirtualFile file = PythonUtil.findLibraryFile(name, PythonSdkType.getSdk(pattern));
    return file != null ? pattern.getManager().findFile(file) : null;
  }

  @Nullable
  public static PsiDirectory findLibraryDirectory(String name, PsiElement pattern) {
    final Sdk sdk = PythonSdkType.getSdk(pattern);
    final VirtualFile file = PythonUtil.findLibraryFile(name, sdk);
    return file != null ? pattern.getManager().findDirectory(file) : null;
  }

  @Nullable
  public static PsiFileSystemItem findLibraryFSItem(String name, PsiElement pattern) {
    // A package directory wins over a module of the same name: "foo" is tried before "foo.py".
    PsiFileSystemItem directory = findLibraryDirectory(name, pattern);
    if (directory == null) {
      directory = findLibraryFile(name + ".py", pattern);
    }
    return directory;
  }

  @Nullable
  public static PsiFileSystemItem findProjectFSItem(PsiDirectory dir, String name) {
    PsiFileSystemItem djangoDir = DjangoPsiUtil.findFolder(dir, name);
    if (djangoDir == null) {
      djangoDir = DjangoPsiUtil.findChild(dir, name + ".py");
    }
    return djangoDir;
  }
}
