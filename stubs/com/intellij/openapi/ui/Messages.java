// Stand-in for the host's class: message dialogs; here the message goes to standard error.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

public class Messages {
  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static final int OK = 0;

  public static javax.swing.Icon getQuestionIcon() {
    return null;
  }

  /** OK (0) when the answer read from stdin is "y" or empty, else cancel (1). */
  public static int showOkCancelDialog(String message, String title, javax.swing.Icon icon) {
    String answer = showInputDialog(null, message + " [Y/n]", title, icon);
    return answer != null && (answer.trim().isEmpty() || answer.trim().equalsIgnoreCase("y")) ? OK : 1;
  }

  public static void showErrorDialog(String message, String title) {
    showErrorDialog(null, message, title);
  }

  /** Asks on stdout, reads the answer's line from stdin (no further, so the next question gets the next line); null (cancel) at the end of the input. */
  public static String showInputDialog(Project project, String message, String title, javax.swing.Icon icon) {
    System.out.print(title + ": " + message + " ");
    java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
    try {
      for (int c = System.in.read(); c != '\n'; c = System.in.read()) {
        if (c < 0) return line.size() == 0 ? null : line.toString();
        if (c != '\r') line.write(c);
      }
      return line.toString();
    }
    catch (java.io.IOException e) {
      return null;
    }
  }

  /** Lists the values, reads the chosen one's number (0-based) from stdin; -1 (cancel) when none. */
  public static int showChooseDialog(String message, String title, String[] values, String initialValue, javax.swing.Icon icon) {
    for (int i = 0; i < values.length; i++) System.out.println(i + ": " + values[i]);
    String answer = showInputDialog(null, message, title, icon);
    try {
      return answer == null ? -1 : Integer.parseInt(answer.trim());
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  public static void showInfoMessage(String message, String title) {
    System.err.println(title + ": " + message);
  }
}
