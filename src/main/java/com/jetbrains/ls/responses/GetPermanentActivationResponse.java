/*
 * Answer to a GetPermanentActivationRequest: status, message and a signed lease.
 */
package com.jetbrains.ls.responses;

public class GetPermanentActivationResponse extends AbstractFloatingResponse {
}
