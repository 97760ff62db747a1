package com.jetbrains.ls.requests;

import com.jetbrains.ls.responses.AbstractResponse;

/**
 * A licence-server request; its fields go out as a JSON object, to the action named by the class
 * (PingRequest goes to ".../ping").
 */
public abstract class AbstractRequest<R extends AbstractResponse> {
  private final transient Class<R> responseClass;

  protected AbstractRequest(Class<R> responseClass) {
    this.responseClass = responseClass;
  }

  public Class<R> getResponseClass() {
    return responseClass;
  }

  public String getAction() {
    String name = getClass().getSimpleName().replaceFirst("Request$", "");
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
}
