// Stand-in for the host's interface: a function.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);
}
