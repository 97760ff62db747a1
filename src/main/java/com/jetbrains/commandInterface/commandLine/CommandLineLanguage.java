package com.jetbrains.commandInterface.commandLine;

import com.intellij.lang.Language;

/**
 * Language of a command line: a command, then its options and arguments.
 */
public final class CommandLineLanguage extends Language {
  public static final CommandLineLanguage INSTANCE = new CommandLineLanguage();

  private CommandLineLanguage() {
    super("CommandLine");
  }
}
