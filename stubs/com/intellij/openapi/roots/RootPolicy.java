// Stand-in for the host's class: visits the order entries of a module, threading a value through.
package com.intellij.openapi.roots;

public class RootPolicy<R> {
  public R visitJdkOrderEntry(JdkOrderEntry jdkOrderEntry, R value) {
    return value;
  }

  public R visitLibraryOrderEntry(LibraryOrderEntry libraryOrderEntry, R value) {
    return value;
  }
}
