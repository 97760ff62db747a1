package com.jetbrains.django.manage;

import org.jetbrains.annotations.NotNull;

/**
 * The manage.py commands of a module could not be obtained.
 */
public final class FailedToProvideCommandsException extends Exception {
  public FailedToProvideCommandsException(@NotNull final String message) {
    super(message);
  }

  public FailedToProvideCommandsException(@NotNull final String message, final Throwable cause) {
    super(message, cause);
  }
}
