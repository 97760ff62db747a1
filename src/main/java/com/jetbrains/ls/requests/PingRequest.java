/*
 * Request for the "ping" action. Unlike the other requests it is mutable and filled through
 * setters, so any field that is not set stays null, or zero for salt. The answer is a PingResponse
 * carrying a signed lease.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.PingResponse;

public class PingRequest extends AbstractRequest<PingResponse> {
  private String machineId;
  private String userName;
  private String hostName;
  private String productFamilyId;
  private long salt;

  public PingRequest() {
    super(PingResponse.class);
  }

  public void setMachineId(String machineId) {
    this.machineId = machineId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setProductFamilyId(String productFamilyId) {
    this.productFamilyId = productFamilyId;
  }

  public void setSalt(long salt) {
    this.salt = salt;
  }
}
