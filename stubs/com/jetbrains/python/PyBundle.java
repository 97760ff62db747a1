// Stand-in for the host's class: the Python plug-in's messages; its bundle can't be had, so the key stands for the text.
package com.jetbrains.python;

public class PyBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
