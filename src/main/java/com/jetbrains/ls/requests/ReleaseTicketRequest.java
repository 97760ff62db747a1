/*
 * Request for the "releaseTicket" action, naming the ticket and its product family along with this
 * machine, host and user. Its answer, a ReleaseTicketResponse, still has lease and lease signature
 * fields.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ReleaseTicketResponse;

public class ReleaseTicketRequest extends AbstractRequest<ReleaseTicketResponse> {
  private final long timestamp;
  private final String ticketId;
  private final String productFamilyId;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public ReleaseTicketRequest(long timestamp, String ticketId, String productFamilyId, String machineId, String hostName, String userName) {
    super(ReleaseTicketResponse.class);
    this.timestamp = timestamp;
    this.ticketId = ticketId;
    this.productFamilyId = productFamilyId;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
