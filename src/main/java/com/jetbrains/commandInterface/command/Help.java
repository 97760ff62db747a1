package com.jetbrains.commandInterface.command;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help text of a command, option or argument, with an optional link to external documentation.
 */
public final class Help {
  @NotNull
  private final String myHelpString;
  @Nullable
  private final String myExternalHelpUrl;

  public Help(@NotNull final String helpString) {
    this(helpString, null);
  }

  public Help(@NotNull final String helpString, @Nullable final String externalHelpUrl) {
    myHelpString = helpString;
    myExternalHelpUrl = externalHelpUrl;
  }

  @NotNull
  public String getHelpString() {
    return myHelpString;
  }

  @Nullable
  public String getExternalHelpUrl() {
    return myExternalHelpUrl;
  }
}
