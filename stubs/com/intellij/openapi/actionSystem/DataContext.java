// Stand-in for the host's interface: the data of where an action runs.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
  @Nullable
  Object getData(@NotNull String dataId);
}
