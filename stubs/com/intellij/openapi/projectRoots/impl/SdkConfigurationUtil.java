// Stand-in for the host's class: SDK settings; the stand-in has its one Python SDK for every project.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

public class SdkConfigurationUtil {
  public static void setDirectoryProjectSdk(Project project, Sdk sdk) {
  }
}
