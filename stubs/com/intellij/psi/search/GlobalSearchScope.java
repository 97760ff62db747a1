// Stand-in for the host's class: the files a search looks at: those under the project's folder,
// of the given types if any are given.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

/**
 * allScope and projectScope are the same here and contain any file, unlike the host, where
 * projectScope leaves out library files.
 */
public class GlobalSearchScope extends SearchScope {
  private final Project myProject;
  private final List<FileType> myFileTypes;
  private java.util.Set<VirtualFile> myFiles;

  private GlobalSearchScope(Project project, List<FileType> fileTypes) {
    myProject = project;
    myFileTypes = fileTypes;
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project, null);
  }

  public static GlobalSearchScope projectScope(Project project) {
    return allScope(project);
  }

  /** A scope of the given files only. */
  @NotNull
  public static GlobalSearchScope filesScope(@NotNull Project project, @NotNull java.util.Collection<VirtualFile> files) {
    GlobalSearchScope scope = new GlobalSearchScope(project, null);
    scope.myFiles = new java.util.HashSet<VirtualFile>(files);
    return scope;
  }

  @NotNull
  public static GlobalSearchScope getScopeRestrictedByFileTypes(@NotNull GlobalSearchScope scope, @NotNull FileType... fileTypes) {
    GlobalSearchScope restricted = new GlobalSearchScope(scope.myProject, Arrays.asList(fileTypes));
    restricted.myFiles = scope.myFiles;
    return restricted;
  }

  public Project getProject() {
    return myProject;
  }

  public boolean contains(@NotNull VirtualFile file) {
    return (myFiles == null || myFiles.contains(file)) && (myFileTypes == null || myFileTypes.contains(file.getFileType()));
  }
}
