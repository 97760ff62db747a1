// Stand-in for the host's interface: the data of an action's context.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);
}
