// Stand-in for the host's interface: a file name pattern associated with a file type.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileNameMatcher {
  boolean accept(@NotNull String fileName);
}
