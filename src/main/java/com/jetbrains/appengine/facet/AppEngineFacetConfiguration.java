package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.util.VirtualFileUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Settings of the App Engine facet: the folder holding app.yaml and index.yaml.
 */
public class AppEngineFacetConfiguration implements FacetConfiguration {
  private String myProjectRoot;

  public String getProjectRoot() {
    return myProjectRoot;
  }

  public void setProjectRoot(String projectRoot) {
    myProjectRoot = projectRoot;
  }

  @Nullable
  public VirtualFile getProjectRootFolderFile() {
    return VirtualFileUtil.findFile(myProjectRoot);
  }
}
