/*
 * Turns the template directory paths listed in the Django settings module into virtual files,
 * looking each one up on the file system that holds the project directory. Null paths and paths
 * with no file behind them are skipped, so the result can be shorter than the configured list or
 * empty.
 */
package com.jetbrains.django.model.modelApi.templateLoaders;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.model.modelApi.DjangoModelApi;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoFileSystemTemplateLoader extends DjangoTemplateLoader {
  static final DjangoTemplateLoader INSTANCE = new DjangoFileSystemTemplateLoader();

  private DjangoFileSystemTemplateLoader() {
    super("django.template.loaders.filesystem.Loader");
  }

  /**
   * @inheritDoc
   */
  @Override
  @NotNull
  public List<VirtualFile> getTemplateFolders(@NotNull final DjangoModelApi djangoModelApi) {
    final List<String> dirPaths = DjangoSettingsPy.getTemplateDirs(djangoModelApi.getDjangoModule());
    final List<VirtualFile> dirs = new ArrayList<VirtualFile>();
    // Paths are resolved on the project directory's own file system, so they must be written in
    // that file system's path form.
    final VirtualFileSystem fs = djangoModelApi.getDjangoProjectDirectory().getVirtualFile().getFileSystem();

    for (final String dirPath : dirPaths) {
      if (dirPath == null) {
        continue;
      }
      // A missing folder yields null here and is dropped rather than causing a failure.
      final VirtualFile dir = fs.findFileByPath(dirPath);

      if (dir != null) {
        dirs.add(dir);
      }
    }

    return dirs;
  }
}
