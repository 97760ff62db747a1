// Stand-in for the host's class: joins a console's Enter to a handler of the typed line.
package com.intellij.execution.console;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LanguageConsoleBuilder {
  public static void registerExecuteAction(@NotNull LanguageConsoleView console,
                                           @NotNull Consumer<String> executeActionHandler,
                                           @NotNull String historyType,
                                           @Nullable String historyPersistenceId,
                                           @Nullable Condition<LanguageConsoleView> enabledCondition) {
    ((LanguageConsoleImpl)console).myExecuteHandler = executeActionHandler;
  }
}
