package com.jetbrains.ls.responses;

/** A floating-licence-server answer: a lease ("expiry millis:guid") and the server's signature of it. */
public abstract class AbstractFloatingResponse extends AbstractResponse {
  private String serverLease;
  private String leaseSignature;

  public String getServerLease() {
    return serverLease;
  }

  public String getLeaseSignature() {
    return leaseSignature;
  }
}
