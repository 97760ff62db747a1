/*
 * Request for the "obtainLicense" action, sent with an activation code, a signature, one licence
 * id and a caller-supplied salt. The answer is an ObtainLicenseResponse holding only status and
 * message. The fields are final and set once by the constructor, so an instance cannot change
 * after it is built.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ObtainLicenseResponse;

public class ObtainLicenseRequest extends AbstractRequest<ObtainLicenseResponse> {
  private final long timestamp;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;
  private final String activationCode;
  private final String signature;
  private final int licenseId;
  private final long salt;

  public ObtainLicenseRequest(long timestamp, String productFamilyId, String machineId, String hostName, String userName, String activationCode, String signature, int licenseId, long salt) {
    super(ObtainLicenseResponse.class);
    this.timestamp = timestamp;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
    this.activationCode = activationCode;
    this.signature = signature;
    this.licenseId = licenseId;
    this.salt = salt;
  }
}
