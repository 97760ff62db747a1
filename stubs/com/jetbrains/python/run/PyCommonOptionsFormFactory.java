// Stand-in for the host's class: makes the common Python options form.
package com.jetbrains.python.run;

public class PyCommonOptionsFormFactory {
  private static final PyCommonOptionsFormFactory ourInstance = new PyCommonOptionsFormFactory();

  public static PyCommonOptionsFormFactory getInstance() {
    return ourInstance;
  }

  public AbstractPyCommonOptionsForm createForm(PyCommonOptionsFormData data) {
    return new AbstractPyCommonOptionsForm() {
    };
  }
}
