/*
 * Answer to an ExchangeKeyRequest, carrying only responseCode and message.
 */
package com.jetbrains.ls.responses;

public class ExchangeKeyResponse extends AbstractResponse {
}
