package com.jetbrains.ls.responses;

/** A licence-server answer, read from a JSON object: "OK" as its responseCode, or a refusal with a message. */
public abstract class AbstractResponse {
  public static final String OK = "OK";

  private String responseCode;
  private String message;

  public String getResponseCode() {
    return responseCode;
  }

  public String getMessage() {
    return message;
  }
}
