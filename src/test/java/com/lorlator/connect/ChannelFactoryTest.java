/*
 * Starts a JDK HttpServer on the loopback address whose /channel handler replies with the request
 * body prefixed by "got ". It then opens a ChannelFactory against that endpoint and checks that
 * the Response2 carries the server's content type and body.
 */
package com.lorlator.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.core.Manager;
import com.lorlator.io.Request2;
import com.lorlator.net.Response2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ChannelFactoryTest {

  @Test
  void openSendsTheRequestToTheEndpointAndAnswersWithItsReply() throws Exception {
    // Port 0 lets the system pick a free port, read back when the endpoint is built. A backlog of
    // 0 uses the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/channel", exchange -> {
      String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] reply = ("got " + sent).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      // The content length is sent as the reply's byte count before the body is written.
      exchange.sendResponseHeaders(200, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
    try {
      String endpoint = "http://localhost:" + server.getAddress().getPort() + "/channel";
      ChannelFactory factory = new ChannelFactory(new Manager(null, null), endpoint, null, false, null);
      Response2 response = factory.open(new Request2("r", StandardCharsets.UTF_8,
          new ByteArrayInputStream("ping".getBytes(StandardCharsets.UTF_8))));
      assertEquals("application/json", response.getContentType());
      assertEquals("got ping", response.toString());
    } finally {
      // The server is stopped in finally with no delay, even when an assertion fails.
      server.stop(0);
    }
  }
}
