/*
 * Derives one machine identifier per class load: a name-based UUID of "host/user", so the same
 * host and user always give the same id. A host that cannot be resolved counts as "localhost", and
 * a missing user name becomes the text "null".
 */
package com.jetbrains.ls.licensing;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/** Names this machine and user to the licence servers. */
public class MachineInfo {
  protected static final String machineId =
    UUID.nameUUIDFromBytes((getHostName() + "/" + getUserName()).getBytes()).toString();

  protected static String getUserName() {
    return System.getProperty("user.name");
  }

  protected static String getHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e) {
      return "localhost";
    }
  }
}
