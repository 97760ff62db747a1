/*
 * Sends licence requests as JSON over HTTP POST and turns the answers into response objects,
 * refusing any answer that is not HTTP 200, cannot be parsed, or carries a response code other
 * than OK. sendRequest and obtainUserId go to the server set in the system property;
 * sendSignedRequest goes to a URL the caller gives and checks the body's signature before reading
 * it. Each call opens and closes its own connection, and the shared Gson instance is the only
 * state.
 */
package com.jetbrains.ls.licensing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Base64;

/**
 * HTTP transport to the licence servers: a request goes out as a JSON object by POST to "server url/action",
 * the answer comes back as a JSON object. The account server's address is the system property
 * {@value #SERVER_URL_PROPERTY}; without it every call is refused. Signed answers carry the server's
 * signature of the body (Base64) in the {@value #SIGNATURE_HEADER} header.
 */
public class ApiClient {
  public static final String SERVER_URL_PROPERTY = "ls.server.url";
  public static final String SIGNATURE_HEADER = "Signature";
  /** Switch read by the clients; it stays 0, so every check runs. */
  public static final int mode = 0;

  private static final Gson GSON = new Gson();

  /**
   * Holds the checked response; its constructor is package-private, so only code in this package
   * creates one.
   */
  public static class Result<R> {
    public final R response;

    Result(R response) {
      this.response = response;
    }
  }

  public static <R extends AbstractResponse> Result<R> sendRequest(AbstractRequest<R> request) throws IOException, ApiException {
    // Gson serializes the request object itself as the body, and its action names the endpoint: an
    // action "act" posts to the server url followed by "/act".
    return new Result<>(read(post(serverUrl() + "/" + request.getAction(), GSON.toJson(request)).body, request.getResponseClass()));
  }

  public static <R extends AbstractResponse> Result<R> sendSignedRequest(String url, AbstractRequest<R> request, Signature signature)
    throws IOException, ApiException {
    Answer answer = post(url + "/" + request.getAction(), GSON.toJson(request));
    // The signature is checked over the raw body text before parsing, so an answer whose text does
    // not match it is never read into an object.
    verifySignature(answer.body, answer.signature, signature);
    return new Result<>(read(answer.body, request.getResponseClass()));
  }

  public static ObtainUserIdResponse obtainUserId(String userName, String password) throws IOException, ApiException {
    // The credentials go as a hand-built JSON object to the fixed obtainUserId action.
    JsonObject request = new JsonObject();
    request.addProperty("userName", userName);
    request.addProperty("password", password);
    return read(post(serverUrl() + "/obtainUserId", request.toString()).body, ObtainUserIdResponse.class);
  }

  /** Refuses unless {@code sig} is a valid signature of {@code data} for the signature's public key. */
  public static void verifySignature(String data, String sig, Signature signature) throws ApiException {
    // A missing body or signature header is refused as unsigned before any signature work.
    if (data == null || sig == null) {
      throw new ApiException("unsigned answer");
    }
    try {
      // The Signature must already be initialised for verification with the server's public key;
      // an uninitialised one throws SignatureException, which ends in the wrong-signature refusal
      // below.
      signature.update(data.getBytes(StandardCharsets.UTF_8));
      if (signature.verify(Base64.getDecoder().decode(sig))) {
        return;
      }
    }
    catch (GeneralSecurityException | IllegalArgumentException ignored) {
    }
    // Bad Base64, a signature error and a failed check all end here with the same refusal.
    throw new ApiException("wrong signature");
  }

  private static String serverUrl() throws ApiException {
    String url = System.getProperty(SERVER_URL_PROPERTY);
    // An empty property counts as unset.
    if (url == null || url.isEmpty()) {
      throw new ApiException("no licence server set (" + SERVER_URL_PROPERTY + ")");
    }
    return url;
  }

  private static class Answer {
    final String body;
    final String signature;

    Answer(String body, String signature) {
      this.body = body;
      this.signature = signature;
    }
  }

  private static Answer post(String url, String json) throws IOException, ApiException {
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      // The body is written and its stream closed before the status is read.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
      int status = connection.getResponseCode();
      // Any status other than 200, including other 2xx codes, is refused without reading the body.
      if (status != HttpURLConnection.HTTP_OK) {
        throw new ApiException("licence server answered HTTP " + status);
      }
      try (InputStream in = connection.getInputStream()) {
        // The whole body is read as UTF-8; the signature header is null when absent, which
        // verifySignature refuses.
        return new Answer(new String(in.readAllBytes(), StandardCharsets.UTF_8), connection.getHeaderField(SIGNATURE_HEADER));
      }
    }
    finally {
      // The connection is disconnected on every path, success or exception.
      connection.disconnect();
    }
  }

  private static <R extends AbstractResponse> R read(String body, Class<R> responseClass) throws ApiException {
    R response;
    try {
      // Gson gives null for an empty body, which is refused below as an empty answer.
      response = GSON.fromJson(body, responseClass);
    }
    catch (JsonParseException e) {
      throw new ApiException("unreadable answer: " + e.getMessage());
    }
    // Only a response whose code equals OK passes; otherwise the server's own message becomes the
    // exception text.
    if (response == null || !AbstractResponse.OK.equals(response.getResponseCode())) {
      throw new ApiException(response == null ? "empty answer" : response.getMessage());
    }
    return response;
  }
}
