// Stand-in for the host's interface: the kinds of process output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key STDOUT = new Key("stdout");
  Key STDERR = new Key("stderr");
}
