/*
 * Answer to a ValidateKeyRequest, carrying only responseCode and message.
 */
package com.jetbrains.ls.responses;

public class ValidateKeyResponse extends AbstractResponse {
}
