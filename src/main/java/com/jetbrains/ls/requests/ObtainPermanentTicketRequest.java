/*
 * Request for the "obtainPermanentTicket" action. It has the ticket fields of ObtainTicketRequest
 * plus an activation signature and code, and its answer is an ObtainPermanentTicketResponse
 * carrying a signed lease. All fields are final.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainPermanentTicketResponse;

public class ObtainPermanentTicketRequest extends AbstractRequest<ObtainPermanentTicketResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final int licenseId;
  private final int leaseDuration;
  private final boolean ignoreUsers;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String activationSignature;
  private final String activationCode;

  /**
   * Unlike ExchangeKeyRequest, activationSignature comes before activationCode here. Both are
   * Strings, so swapped arguments still compile.
   */
  public ObtainPermanentTicketRequest(long timestamp, String productFamilyId, int licenseId, int leaseDuration, boolean ignoreUsers, String machineId, String hostName, String userName, String activationSignature, String activationCode) {
    super(ObtainPermanentTicketResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.licenseId = licenseId;
    this.leaseDuration = leaseDuration;
    this.ignoreUsers = ignoreUsers;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.activationSignature = activationSignature;
    this.activationCode = activationCode;
  }
}
