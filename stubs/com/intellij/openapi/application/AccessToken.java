// Stand-in for the host's class: a held lock, released by finish().
package com.intellij.openapi.application;

public class AccessToken {
  public static final AccessToken EMPTY_ACCESS_TOKEN = new AccessToken();

  public void finish() {
  }
}
