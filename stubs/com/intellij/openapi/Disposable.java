// Stand-in for the host's interface: something to release when its parent goes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
