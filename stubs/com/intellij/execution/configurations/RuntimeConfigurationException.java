// Stand-in for the host's class: a problem in a run configuration's settings.
package com.intellij.execution.configurations;

public class RuntimeConfigurationException extends Exception {
  public RuntimeConfigurationException(String message) {
    super(message);
  }

  public void setQuickFix(Runnable quickFix) {
  }
}
