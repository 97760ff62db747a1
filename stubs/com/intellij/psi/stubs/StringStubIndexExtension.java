// Stand-in for the host's class: a stub index keyed by strings.
package com.intellij.psi.stubs;

public abstract class StringStubIndexExtension<Psi> {
  public int getVersion() {
    return 2;
  }

  public abstract StubIndexKey<String, Psi> getKey();
}
