/*
 * Request for the "prolongTicket" action. It identifies an existing ticket by id and version
 * rather than by product or licence, and its answer is a ProlongTicketResponse carrying a signed
 * lease.
 */
package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.ProlongTicketResponse;

public class ProlongTicketRequest extends AbstractRequest<ProlongTicketResponse> {
  private final long timestamp;
  private final String ticketId;
  private final String ticketVersion;
  private final String machineId;
  private final String hostName;
  private final String userName;

  public ProlongTicketRequest(long timestamp, String ticketId, String ticketVersion, String machineId, String hostName, String userName) {
    super(ProlongTicketResponse.class);
    this.timestamp = timestamp;
    this.ticketId = ticketId;
    this.ticketVersion = ticketVersion;
    this.machineId = machineId;
    this.hostName = hostName;
    this.userName = userName;
  }
}
