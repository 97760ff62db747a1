package com.jetbrains.commandInterface.command;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help text of a command, option or argument, with an optional link to external documentation.
 */
public final class Help {
  @NotNull
  private final String helpString;
  @Nullable
  private final String externalHelpUrl;

  public Help(@NotNull final String helpString) {
    this(helpString, null);
  }

  public Help(@NotNull final String helpString, @Nullable final String externalHelpUrl) {
    this.helpString = helpString;
    this.externalHelpUrl = externalHelpUrl;
  }

  @NotNull
  public String getHelpString() {
    return helpString;
  }

  @Nullable
  public String getExternalHelpUrl() {
    return externalHelpUrl;
  }
}
