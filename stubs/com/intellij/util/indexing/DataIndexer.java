// Stand-in for the host's interface: the keys and values of one file for an index.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
  @NotNull
  Map<Key, Value> map(@NotNull Data inputData);
}
