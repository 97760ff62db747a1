// Stand-in for the host's class: the Python language.
package com.jetbrains.python;

import com.intellij.lang.Language;

public class PythonLanguage extends Language {
  private static final PythonLanguage INSTANCE = new PythonLanguage();

  private PythonLanguage() {
    super("Python");
  }

  public static PythonLanguage getInstance() {
    return INSTANCE;
  }
}
