/*
 * Creates Django template files under a root PSI directory using one of two strategies, each
 * picked by a static factory method: one takes a bare file name, the other a slash-separated path
 * whose missing folders can be created after the user confirms. Callers can check a name with
 * isValid and test exists, then call createTemplate, which simply delegates to doCreateTemplate.
 * Both strategies finish in findOrCreateFile, so an existing file is returned rather than created
 * again.
 */
package com.jetbrains.django.ui;

import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;
import com.jetbrains.django.lang.template.DjangoTemplateFileType;
import com.jetbrains.python.PythonStringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DjangoTemplateFileFactory {
  private static final String dotExtension = "." + DjangoTemplateFileType.INSTANCE.getDefaultExtension();

  public abstract boolean isValid(@Nullable String relativePath);

  public abstract PsiFile doCreateTemplate(@NotNull PsiDirectory rootFolder, @NotNull String name);
  abstract boolean exists(@NotNull final PsiDirectory rootFolder, @NotNull final String name);

  @Nullable
  public PsiFile createTemplate(@NotNull final PsiDirectory rootFolder, @NotNull String name) {
    return doCreateTemplate(rootFolder, name);
  }

  public static DjangoTemplateFileFactory fileNameOnly() {
    return new DjangoTemplateFileNameOnly();
  }

  public static DjangoTemplateFileFactory acceptsRelativePath() {
    return new DjangoTemplateFileAcceptsRelativePath();
  }

  /**
   * Looks the name up among the direct files of rootFolder and creates it only when absent, so
   * repeated calls with the same name return the same file.
   */
  private static PsiFile findOrCreateFile(PsiDirectory rootFolder, String name) {
    PsiFile file = rootFolder.findFile(name);
    if (file == null) {
      file = rootFolder.createFile(name);
    }
    return file;
  }

  private static class DjangoTemplateFileNameOnly extends DjangoTemplateFileFactory {

    @Override
    public boolean isValid(@Nullable String relativePath) {
      // Null is rejected, and so is any name PathUtil does not accept as a single file name, so a
      // path such as "app/base.html" is refused by this strategy.
      return relativePath != null && PathUtil.isValidFileName(relativePath);
    }

    @Override
    public PsiFile doCreateTemplate(@NotNull final PsiDirectory rootFolder, @NotNull final String name) {
      return findOrCreateFile(rootFolder, name);
    }

    @Override
    boolean exists(@NotNull final PsiDirectory rootFolder, @NotNull final String name) {
      final VirtualFile vfile = rootFolder.getVirtualFile();
      // Only the direct children of rootFolder are checked; the name is not split into path
      // segments.
      return vfile.findChild(name) != null;
    }
  }

  private static class DjangoTemplateFileAcceptsRelativePath extends DjangoTemplateFileFactory {
    @Override
    public boolean isValid(@Nullable String relativePath) {
      if (relativePath == null) {
        return false;
      }
      // Backslashes are turned into forward slashes first, so Windows-style and Unix-style paths
      // are judged alike.
      relativePath = FileUtil.toSystemIndependentName(relativePath);
      return PythonStringUtil.isPath(relativePath);
    }

    @Override
    boolean exists(@NotNull final PsiDirectory rootFolder, @NotNull final String name) {
      final VirtualFile vFile = rootFolder.getVirtualFile();
      // The name is resolved relative to the root, so "app/base.html" is looked up inside the
      // subfolder app.
      return vFile.findFileByRelativePath(name) != null;
    }

    @Override
    public PsiFile doCreateTemplate(@NotNull final PsiDirectory rootFolder, @NotNull final String name) {
      final String fixedName = FileUtil.toSystemIndependentName(name);
      // For example, "app/pages/index.html" splits into three parts: the first two are walked or
      // created as folders and the last becomes the file name.
      final List<String> parts = StringUtil.split(fixedName, "/");
      PsiDirectory cursor = rootFolder;
      int i = 0;
      String filename = null;
      boolean createdSubFolders = false;
      for (String part : parts) {
        // The counter marks the last part, which is kept as the file name instead of being treated
        // as a folder.
        if (i < (parts.size() - 1)) {
          PsiDirectory subfolder = cursor.findSubdirectory(part);
          if (subfolder == null) {
            // The dialog appears only for the first missing folder; after one folder is created,
            // deeper missing folders are created without asking. Cancelling at that prompt creates
            // nothing and makes the method return null.
            if (!createdSubFolders && Messages.showOkCancelDialog("Directory '" + part + "' doesn't exist in '" +
                                                          FileUtil.toSystemDependentName(cursor.getVirtualFile().getPath()) +
                                                          "'. Would you like to create it?",
                                                          "Directory " + part + " doesn't exist",
                                                          Messages.getQuestionIcon()) != Messages.OK) {
              cursor = null;
              break;
            }
            subfolder = cursor.createSubdirectory(part);
            createdSubFolders = true;
          }
          cursor = subfolder;
        }
        else {
          filename = part;
        }
        i++;
      }
      return cursor == null ? null : findOrCreateFile(cursor, filename);
    }
  }
}
