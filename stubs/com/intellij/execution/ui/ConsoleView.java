// Stand-in for the host's interface: a console that text and processes print into.
package com.intellij.execution.ui;

import org.jetbrains.annotations.NotNull;

public interface ConsoleView {
  void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);
}
