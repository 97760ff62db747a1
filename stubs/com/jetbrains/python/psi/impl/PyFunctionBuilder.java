// Stand-in for the host's class: builds the text of a function. The stand-in edits no files.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.List;

public class PyFunctionBuilder {
  private final String myName;
  private final List<String> myParameters = new ArrayList<>();
  private final List<String> myStatements = new ArrayList<>();

  public PyFunctionBuilder(String name, PsiElement context) {
    myName = name;
  }

  public PyFunctionBuilder parameter(String name) {
    myParameters.add(name);
    return this;
  }

  public PyFunctionBuilder statement(String text) {
    myStatements.add(text);
    return this;
  }

  /** def name(parameters): statements (pass without any). */
  public String buildText() {
    return "def " + myName + "(" + String.join(", ", myParameters) + "):\n    "
           + (myStatements.isEmpty() ? "pass" : String.join("\n    ", myStatements));
  }

  public PyFunction addFunction(PsiElement target, LanguageLevel languageLevel) {
    // Always throws here, after building the text. The host's class inserts the built function
    // into the target and returns the new element.
    throw new IncorrectOperationException("the stand-in edits no text: " + buildText());
  }
}
