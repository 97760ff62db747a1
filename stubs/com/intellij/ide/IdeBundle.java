// Stand-in for the host's class: the IDE's messages; its bundle can't be had, so the key stands for the text.
package com.intellij.ide;

public class IdeBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
