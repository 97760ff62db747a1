// Stand-in for the host's class: the registered extensions.
package com.intellij.openapi.extensions;

public class Extensions {
  public static <T> T[] getExtensions(ExtensionPointName<T> extensionPointName) {
    return extensionPointName.getExtensions();
  }
}
