/*
 * Registers the command line language as a file type with the extension cmdline and no icon. The
 * constructor is private, so INSTANCE is the only object.
 */
package com.jetbrains.commandInterface.commandLine;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class CommandLineFileType extends LanguageFileType {
  public static final CommandLineFileType INSTANCE = new CommandLineFileType();

  private CommandLineFileType() {
    super(CommandLineLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public String getName() {
    return "CommandLine";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Command line language";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "cmdline";
  }

  @Override
  public Icon getIcon() {
    return null;
  }
}
