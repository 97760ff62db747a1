// Stand-in for the host's class: common keys of an action's context.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class CommonDataKeys {
  public static final DataKey<Project> PROJECT = DataKey.create("project");
}
