// Stand-in for the app's backend, the server behind the api_url that JS hands to syncAuth (see
// README). It serves only POST /calls/<call_id>/ringing, on 127.0.0.1: 401 without a bearer token,
// 400 without conversation_id, else it records the call as ringing for that conversation and prints
// it. Run it with: java -cp target/classes com.raldebex.backend.CallBackend [port]
package com.raldebex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CallBackend {
  private static final Pattern RINGING_PATH = Pattern.compile("/calls/([^/]+)/ringing");
  private static final Pattern CONVERSATION_ID =
      Pattern.compile("\"conversation_id\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

  /** One record per ringing call, in the order they came. */
  public record Ringing(String callId, String conversationId, String token) {}

  private final HttpServer server;
  private final List<Ringing> ringing = new CopyOnWriteArrayList<>();

  public CallBackend(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public List<Ringing> ringing() {
    return ringing;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try (exchange) {
      Matcher path = RINGING_PATH.matcher(exchange.getRequestURI().getPath());
      if (!"POST".equals(exchange.getRequestMethod()) || !path.matches()) {
        respond(exchange, 404, "{\"error\":\"not_found\"}");
        return;
      }
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
        respond(exchange, 401, "{\"error\":\"unauthorized\"}");
        return;
      }
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      Matcher conversation = CONVERSATION_ID.matcher(body);
      if (!conversation.find() || conversation.group(1).isEmpty()) {
        respond(exchange, 400, "{\"error\":\"conversation_id required\"}");
        return;
      }
      Ringing call = new Ringing(path.group(1), conversation.group(1), auth.substring(7));
      ringing.add(call);
      System.out.println("backend: call " + call.callId() + " ringing for conversation "
          + call.conversationId() + " (token " + call.token() + ")");
      respond(exchange, 200, "{\"status\":\"ringing\"}");
    }
  }

  private static void respond(HttpExchange exchange, int code, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    CallBackend backend = new CallBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("backend stand-in listening on " + backend.url());
  }
}
