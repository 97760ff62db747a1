/*
 * Request for the "validateKey" action, sending an activation code with a permanent code for one
 * product family and this machine. The answer is a ValidateKeyResponse with only status and
 * message. All fields are final and set once by the constructor.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ValidateKeyResponse;

public class ValidateKeyRequest extends AbstractRequest<ValidateKeyResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String activationCode;
  private final String permanentCode;

  public ValidateKeyRequest(long timestamp, String productFamilyId, String machineId, String hostName, String userName, String activationCode, String permanentCode) {
    super(ValidateKeyResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.activationCode = activationCode;
    this.permanentCode = permanentCode;
  }
}
