// Stand-in for the host's interface: a console whose input line is a file in a language.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface LanguageConsoleView extends ConsoleView {
  @NotNull
  PsiFile getFile();

  void setPrompt(String prompt);
}
