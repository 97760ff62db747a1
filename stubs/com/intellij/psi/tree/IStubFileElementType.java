// Stand-in for the host's class: the root type of a file whose tree may be kept as stubs.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public class IStubFileElementType extends IFileElementType {
  public IStubFileElementType(@NotNull String debugName, @NotNull Language language) {
    super(debugName, language);
  }

  /** The id stub indexes know the type by. */
  @NotNull
  public String getExternalId() {
    return toString();
  }
}
