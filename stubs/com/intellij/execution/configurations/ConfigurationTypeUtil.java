// Stand-in for the host's class: finds the registered configuration type of a class.
package com.intellij.execution.configurations;

import host.Launcher;

public class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> typeClass) {
    for (Object type : Launcher.extensions("com.intellij.configurationType")) {
      if (typeClass.isInstance(type)) return typeClass.cast(type);
    }
    return null;
  }
}
