// Stand-in for the host's class: identifies a kind of facet.
package com.intellij.facet;

import org.jetbrains.annotations.NotNull;

public final class FacetTypeId<F extends Facet> {
  private final String myDebugName;

  public FacetTypeId(@NotNull String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
