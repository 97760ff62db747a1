// Stand-in for the host's class: the product's name and version.
package com.intellij.openapi.application.impl;

public class ApplicationInfoImpl {
  private static final ApplicationInfoImpl ourShadowInstance = new ApplicationInfoImpl();

  public static ApplicationInfoImpl getShadowInstance() {
    return ourShadowInstance;
  }

  public String getMajorVersion() {
    return "1";
  }

  public String getVersionName() {
    return "Python IDE";
  }
}
