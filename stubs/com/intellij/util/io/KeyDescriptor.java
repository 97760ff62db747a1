// Stand-in for the host's interface: stores the keys of an index.
package com.intellij.util.io;

public interface KeyDescriptor<T> {
}
