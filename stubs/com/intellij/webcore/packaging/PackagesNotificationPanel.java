// Stand-in for the host's class: shows package installation errors; here on standard error.
package com.intellij.webcore.packaging;

public class PackagesNotificationPanel {
  public static void showError(String title, String description) {
    System.err.println(title + ": " + description);
  }
}
