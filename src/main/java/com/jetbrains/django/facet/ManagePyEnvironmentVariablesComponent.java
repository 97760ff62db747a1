package com.jetbrains.django.facet;

import com.intellij.execution.configuration.EnvironmentVariablesComponent;

// Text updates are ignored; values are set through setEnvs.
public class ManagePyEnvironmentVariablesComponent extends EnvironmentVariablesComponent {
  /**
   * Also discards any text the base class routes through this method.
   */
  @Override
  public void setText(String text) {
  }
}
