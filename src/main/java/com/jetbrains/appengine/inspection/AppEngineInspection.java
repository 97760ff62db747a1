package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the App Engine inspections, which share one group.
 */
public abstract class AppEngineInspection extends LocalInspectionTool {
  @Nls
  @NotNull
  @Override
  public String getGroupDisplayName() {
    return "Google App Engine";
  }
}
