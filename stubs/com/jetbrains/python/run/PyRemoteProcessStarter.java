// Stand-in for the host's class: starts processes on remote interpreters.
package com.jetbrains.python.run;

import com.google.common.net.HostAndPort;
import com.intellij.openapi.util.Key;

public class PyRemoteProcessStarter {
  public static final Key<HostAndPort> WEB_SERVER_HOST_AND_PORT = Key.create("WEB_SERVER_HOST_AND_PORT");
}
