// Stand-in for the host's interface: a computation that may return null.
package com.intellij.openapi.util;

public interface NullableComputable<T> extends Computable<T> {
}
