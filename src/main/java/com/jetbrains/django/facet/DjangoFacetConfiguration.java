/*
 * Holds the Django facet's settings as plain mutable fields that the editor tab reads and writes.
 * The project root is kept as a path string, and the methods taking or giving a VirtualFile
 * convert between the two, so getProjectRootFolderFile can give null for a stored path that finds
 * no file.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.util.VirtualFileUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of the Django facet: the project root, and settings.py and manage.py relative to it.
 */
public class DjangoFacetConfiguration implements FacetConfiguration {
  /**
   * Null until set, unlike the two file paths, which start with defaults.
   */
  private String projectRootPath;
  /**
   * Empty until chosen, while the manage.py path below starts with a default.
   */
  private String settingsFilePath = "";
  private String manageFilePath = "manage.py";
  /**
   * Extra environment variables; the getter returns this same map, so changes made through it
   * stick.
   */
  private Map<String, String> envVariables = new HashMap<String, String>();

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    // Gives a single tab that edits this same object.
    return new FacetEditorTab[]{new DjangoFacetTab(this, editorContext)};
  }

  public String getProjectRootPath() {
    return projectRootPath;
  }

  public void setProjectRootPath(String projectRootPath) {
    this.projectRootPath = projectRootPath;
  }

  @Nullable
  public VirtualFile getProjectRootFolderFile() {
    return VirtualFileUtil.findFile(projectRootPath);
  }

  public void setProjectRootFolderFile(@Nullable VirtualFile root) {
    // A null root clears the stored path, so the root getters then report no root.
    projectRootPath = root == null ? null : root.getPath();
  }

  /** The folder name of the project root. */
  @Nullable
  public String getProjectName() {
    VirtualFile root = getProjectRootFolderFile();
    // Null when the root is unset or cannot be found.
    return root == null ? null : root.getName();
  }

  @NotNull
  public String getSettingsFilePath() {
    return settingsFilePath;
  }

  public void setSettingsFilePath(@NotNull String settingsFilePath) {
    this.settingsFilePath = settingsFilePath;
  }

  @NotNull
  public String getManageFilePath() {
    return manageFilePath;
  }

  public void setManageFilePath(@NotNull String manageFilePath) {
    this.manageFilePath = manageFilePath;
  }

  @NotNull
  public Map<String, String> getEnvVariables() {
    return envVariables;
  }

  public void setEnvVariables(@NotNull Map<String, String> envVariables) {
    this.envVariables = envVariables;
  }
}
