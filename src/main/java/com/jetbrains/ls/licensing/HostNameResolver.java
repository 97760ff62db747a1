package com.jetbrains.ls.licensing;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** This machine's DNS domain. */
public class HostNameResolver {
  /** The canonical host name without its first label, or null when the name has no domain. */
  public static String getDomainName() {
    try {
      String name = InetAddress.getLocalHost().getCanonicalHostName();
      int dot = name.indexOf('.');
      return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }
    catch (UnknownHostException e) {
      return null;
    }
  }
}
