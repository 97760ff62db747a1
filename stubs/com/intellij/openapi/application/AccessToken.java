// Stand-in for the host's class: held while an action runs under a lock.
package com.intellij.openapi.application;

public class AccessToken {
  public void finish() {
  }
}
