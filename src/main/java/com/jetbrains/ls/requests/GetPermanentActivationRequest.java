/*
 * Request for the "getPermanentActivation" action, naming a permanent licence ticket for this
 * machine, host and user. The answer arrives as a GetPermanentActivationResponse, which carries a
 * signed lease. All fields are final and fixed by the constructor.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.GetPermanentActivationResponse;

public class GetPermanentActivationRequest extends AbstractRequest<GetPermanentActivationResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final String permanentLicenseTicketId;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public GetPermanentActivationRequest(long timestamp, String productFamilyId, String permanentLicenseTicketId, String machineId, String hostName, String userName) {
    super(GetPermanentActivationResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.permanentLicenseTicketId = permanentLicenseTicketId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
