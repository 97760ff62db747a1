/*
 * Request for the "validateLicense" action, the widest request here. Besides the activation code,
 * signature, licence id and salt, it sends a binding and a targetMachineId that is separate from
 * the sending machineId. Its answer is a ValidateLicenseResponse with only status and message.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ValidateLicenseResponse;

public class ValidateLicenseRequest extends AbstractRequest<ValidateLicenseResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final String activationCode;
  private final String binding;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String signature;
  private final String targetMachineId;
  private final int licenseId;
  private final long salt;

  /**
   * Eight consecutive parameters are Strings of similar meaning, so a swapped argument still
   * compiles; match the field order.
   */
  public ValidateLicenseRequest(long timestamp, String productFamilyId, String activationCode, String binding, String machineId, String hostName, String userName, String signature, String targetMachineId, int licenseId, long salt) {
    super(ValidateLicenseResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.activationCode = activationCode;
    this.binding = binding;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.signature = signature;
    this.targetMachineId = targetMachineId;
    this.licenseId = licenseId;
    this.salt = salt;
  }
}
