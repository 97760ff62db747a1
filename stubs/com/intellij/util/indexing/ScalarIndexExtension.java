// Stand-in for the host's class: an index of keys only.
package com.intellij.util.indexing;

import com.intellij.util.io.KeyDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the host's class, this extends no base class.
 */
public abstract class ScalarIndexExtension<K> {
  @NotNull
  public abstract ID<K, Void> getName();

  public abstract int getVersion();

  public abstract boolean dependsOnFileContent();

  @NotNull
  public abstract KeyDescriptor<K> getKeyDescriptor();

  @NotNull
  public abstract FileBasedIndex.InputFilter getInputFilter();

  @NotNull
  public abstract DataIndexer<K, Void, FileContent> getIndexer();
}
