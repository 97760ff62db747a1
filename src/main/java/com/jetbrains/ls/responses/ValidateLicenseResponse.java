/*
 * Answer to a ValidateLicenseRequest, carrying only responseCode and message.
 */
package com.jetbrains.ls.responses;

public class ValidateLicenseResponse extends AbstractResponse {
}
