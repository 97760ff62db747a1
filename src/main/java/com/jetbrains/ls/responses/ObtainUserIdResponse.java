/*
 * Licence-server answer holding only the common responseCode and message fields.
 */
package com.jetbrains.ls.responses;

public class ObtainUserIdResponse extends AbstractResponse {
}
