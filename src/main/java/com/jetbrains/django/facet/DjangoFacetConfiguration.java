package com.jetbrains.django.facet;

import com.intellij.facet.FacetConfiguration;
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
  private String myProjectRootPath;
  private String mySettingsFilePath = "";
  private String myManageFilePath = "manage.py";
  private Map<String, String> myEnvVariables = new HashMap<String, String>();

  public String getProjectRootPath() {
    return myProjectRootPath;
  }

  public void setProjectRootPath(String projectRootPath) {
    myProjectRootPath = projectRootPath;
  }

  @Nullable
  public VirtualFile getProjectRootFolderFile() {
    return VirtualFileUtil.findFile(myProjectRootPath);
  }

  public void setProjectRootFolderFile(@Nullable VirtualFile root) {
    myProjectRootPath = root == null ? null : root.getPath();
  }

  /** The folder name of the project root. */
  @Nullable
  public String getProjectName() {
    VirtualFile root = getProjectRootFolderFile();
    return root == null ? null : root.getName();
  }

  @NotNull
  public String getSettingsFilePath() {
    return mySettingsFilePath;
  }

  public void setSettingsFilePath(@NotNull String settingsFilePath) {
    mySettingsFilePath = settingsFilePath;
  }

  @NotNull
  public String getManageFilePath() {
    return myManageFilePath;
  }

  public void setManageFilePath(@NotNull String manageFilePath) {
    myManageFilePath = manageFilePath;
  }

  @NotNull
  public Map<String, String> getEnvVariables() {
    return myEnvVariables;
  }

  public void setEnvVariables(@NotNull Map<String, String> envVariables) {
    myEnvVariables = envVariables;
  }
}
