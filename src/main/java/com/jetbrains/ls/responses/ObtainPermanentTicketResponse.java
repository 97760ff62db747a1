/*
 * Answer to an ObtainPermanentTicketRequest: status, message and a signed lease.
 */
package com.jetbrains.ls.responses;

public class ObtainPermanentTicketResponse extends AbstractFloatingResponse {
}
