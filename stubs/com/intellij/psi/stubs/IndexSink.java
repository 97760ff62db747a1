// Stand-in for the host's interface: takes the keys a stub is indexed under.
package com.intellij.psi.stubs;

public interface IndexSink {
  <Psi, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
