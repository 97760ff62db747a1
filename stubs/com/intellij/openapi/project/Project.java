// Stand-in for the host's class: a project rooted at one folder.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * Unlike the host's Project interface, this is a class built from one folder, and it reports that
 * folder's name.
 */
public class Project extends UserDataHolderBase {
  private final File myBaseDir;

  public Project(@NotNull File baseDir) {
    myBaseDir = baseDir.getAbsoluteFile();
  }

  @NotNull
  public String getName() {
    return myBaseDir.getName();
  }

  @NotNull
  public String getBasePath() {
    return myBaseDir.getPath();
  }

  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByIoFile(myBaseDir);
  }
}
