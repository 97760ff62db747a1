// Stand-in for the host's class: a logger, over java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull Class<?> category) {
    return new Logger("#" + category.getName());
  }

  public void warn(String message) {
    myLogger.log(Level.WARNING, message);
  }

  public void warn(String message, Throwable t) {
    myLogger.log(Level.WARNING, message, t);
  }

  public void info(String message) {
    myLogger.log(Level.INFO, message);
  }

  public void error(String message) {
    // Only logs at SEVERE here, while the platform's Logger.error also raises the IDE's error
    // report.
    myLogger.log(Level.SEVERE, message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.INFO, message, t);
  }

  public boolean assertTrue(boolean value) {
    if (!value) myLogger.log(Level.SEVERE, "Assertion failed");
    return value;
  }

  public void info(Throwable t) {
    info(String.valueOf(t), t);
  }
}
