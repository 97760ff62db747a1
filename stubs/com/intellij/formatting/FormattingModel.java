// Stand-in for the host's interface: the blocks the formatter lays out.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModel {
  @NotNull
  Block getRootBlock();
}
