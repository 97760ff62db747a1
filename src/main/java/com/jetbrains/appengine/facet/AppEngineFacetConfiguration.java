package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.util.VirtualFileUtil;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of the App Engine facet: the SDK folder, and the folder holding app.yaml and index.yaml.
 * The module file keeps them as options "sdkFolder" and "projectRoot".
 */
public class AppEngineFacetConfiguration implements FacetConfiguration {
  private String mySdkFolder;
  private String myProjectRoot;

  public String getSdkFolder() {
    return mySdkFolder;
  }

  public void setSdkFolder(String sdkFolder) {
    mySdkFolder = sdkFolder;
  }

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

  @Override
  public void readExternal(Element element) {
    mySdkFolder = JDOMExternalizerUtil.readField(element, "sdkFolder");
    myProjectRoot = JDOMExternalizerUtil.readField(element, "projectRoot");
  }
}
