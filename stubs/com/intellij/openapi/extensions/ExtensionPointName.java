// Stand-in for the host's class: the name of an extension point, here with the class of its extensions.
package com.intellij.openapi.extensions;

import host.Launcher;

import java.lang.reflect.Array;
import java.util.List;

public class ExtensionPointName<T> {
  private final String myName;
  private final Class<T> myClass;

  public ExtensionPointName(String name, Class<T> aClass) {
    myName = name;
    myClass = aClass;
  }

  /** The instances registered at the point. */
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<Object> extensions = Launcher.extensions(myName);
    return extensions.toArray((T[])Array.newInstance(myClass, extensions.size()));
  }
}
