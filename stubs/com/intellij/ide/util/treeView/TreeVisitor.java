// Stand-in for the host's interface: visits tree elements; true stops the walk.
package com.intellij.ide.util.treeView;

import org.jetbrains.annotations.NotNull;

public interface TreeVisitor<T> {
  boolean visit(@NotNull T node);
}
