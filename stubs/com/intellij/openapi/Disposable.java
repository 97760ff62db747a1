// Stand-in for the host's interface: something released when its owner closes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
