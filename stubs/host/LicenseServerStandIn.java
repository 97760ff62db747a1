// Stand-in for the licence servers (account server and floating licence server), which can't be had: an HTTP server on
// 127.0.0.1 at a free port that answers every request with a refusal, as a JSON answer of the ls.responses classes.
// It signs nothing and grants nothing.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn implements AutoCloseable {
  public static final String REFUSAL = "refused by the licence-server stand-in";

  private final HttpServer server;

  public LicenseServerStandIn() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      exchange.getRequestBody().readAllBytes();
      byte[] body = ("{\"responseCode\":\"ERROR\",\"message\":\"" + REFUSAL + "\"}").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  /** The base URL to give the clients, e.g. as the ls.server.url property. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
