// Stand-in for the host's class: the regular expressions of Python's re module.
package com.jetbrains.python.codeInsight.regexp;

import org.intellij.lang.regexp.RegExpLanguage;

public class PythonRegexpLanguage extends RegExpLanguage {
  public static final PythonRegexpLanguage INSTANCE = new PythonRegexpLanguage();

  private PythonRegexpLanguage() {
    super(RegExpLanguage.INSTANCE, "PythonRegExp");
  }
}
