package com.jetbrains.ls.licensing;

/** The licence server refused a request, or its answer is not to be trusted. */
public class ApiException extends Exception {
  public ApiException(String message) {
    super(message);
  }
}
