// Stand-in for the host's interface: a formatting block that knows its parent.
package com.intellij.formatting.templateLanguages;

public interface BlockWithParent {
  BlockWithParent getParent();

  void setParent(BlockWithParent newParent);
}
