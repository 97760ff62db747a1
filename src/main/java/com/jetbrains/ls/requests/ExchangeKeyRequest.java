/*
 * Request for the "exchangeKey" action, a name that AbstractRequest derives from the class name by
 * dropping the "Request" suffix and lowering the first letter. It sends an activation code with a
 * proposed permanent code and two signatures, along with this machine, host and user. The answer
 * is an ExchangeKeyResponse carrying only status and message.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ExchangeKeyResponse;

public class ExchangeKeyRequest extends AbstractRequest<ExchangeKeyResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String activationCode;
  private final String proposedPermanentCode;
  private final String temporaryKeySignature;
  private final String activationSignature;

  public ExchangeKeyRequest(long timestamp, String productFamilyId, String machineId, String hostName, String userName, String activationCode, String proposedPermanentCode, String temporaryKeySignature, String activationSignature) {
    super(ExchangeKeyResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.activationCode = activationCode;
    this.proposedPermanentCode = proposedPermanentCode;
    this.temporaryKeySignature = temporaryKeySignature;
    this.activationSignature = activationSignature;
  }
}
