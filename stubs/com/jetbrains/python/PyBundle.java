// Stand-in for the host's class: the Python plug-in's messages; its bundle can't be had, so the key stands for the
// text, followed by the parameters.
package com.jetbrains.python;

import java.util.Arrays;
import java.util.stream.Collectors;

public class PyBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : key + " " + Arrays.stream(params).map(String::valueOf).collect(Collectors.joining(" "));
  }
}
