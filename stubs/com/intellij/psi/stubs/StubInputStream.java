// Stand-in for the host's class: reads stored stubs.
package com.intellij.psi.stubs;

import com.intellij.util.io.StringRef;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }

  public StringRef readName() throws IOException {
    return StringRef.fromString(readUTF());
  }
}
