// Stand-in for the host's class: message dialogs; here the message goes to standard error.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

public class Messages {
  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showErrorDialog(String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showInfoMessage(String message, String title) {
    System.err.println(title + ": " + message);
  }
}
