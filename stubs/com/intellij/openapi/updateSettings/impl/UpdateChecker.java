// Stand-in for the host's class: the update check; there is none here, so request parameters are dropped.
package com.intellij.openapi.updateSettings.impl;

public class UpdateChecker {
  public static void addUpdateRequestParameter(String name, String value) {
  }
}
