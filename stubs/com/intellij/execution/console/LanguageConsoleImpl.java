// Stand-in for the host's class: a language console; its output goes to stdout (errors to stderr), and enter() is the
// user typing a line (which the editor checks with the language's inspections) and pressing Enter.
package com.intellij.execution.console;

import host.Launcher;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public class LanguageConsoleImpl implements LanguageConsoleView {
  private final Project myProject;
  private final String myTitle;
  private final Language myLanguage;
  private PsiFile myFile;
  private String myPrompt = "";
  Consumer<String> myExecuteHandler;

  public LanguageConsoleImpl(@NotNull Project project, @NotNull String title, @NotNull Language language) {
    myProject = project;
    myTitle = title;
    myLanguage = language;
    setInputText("");
    Launcher.CONSOLES.add(this);
  }

  /** The input line becomes the console file's text; the file keeps its user data. */
  public void setInputText(@NotNull String text) {
    PsiFile previous = myFile;
    myFile = PsiFileFactory.getInstance(myProject).createFileFromText(myTitle, myLanguage, text);
    if (previous instanceof UserDataHolderBase && myFile instanceof UserDataHolderBase) ((UserDataHolderBase)previous).copyUserDataTo((UserDataHolderBase)myFile);
  }

  /**
   * As the user's Enter: the line is echoed after the prompt, the problems the editor shows in it (the language's
   * inspections) are printed, and it goes to the registered execute handler.
   */
  public void enter(@NotNull String line) {
    setInputText(line);
    print(myPrompt + line + "\n", ConsoleViewContentType.USER_INPUT);
    for (String problem : Launcher.problems(myFile)) print(problem + "\n", ConsoleViewContentType.ERROR_OUTPUT);
    if (myExecuteHandler != null) myExecuteHandler.consume(line);
  }

  @Override
  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    (contentType == ConsoleViewContentType.ERROR_OUTPUT ? System.err : System.out).print(text);
  }

  @Override
  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  @Override
  public void setPrompt(String prompt) {
    myPrompt = prompt;
  }
}
