/*
 * Tests NewJerseyClient against a loopback HTTP server that records the last request's method,
 * path, Content-Type, Accept and body, and answers "reply" with status 200, or 404 for /missing.
 * Before each test a fresh server and a client aimed at /Items are built, and both are closed
 * afterwards. Each test calls one client method, then checks its return value and the recorded
 * fields joined into one string.
 */
package cz.torderex.system.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NewJerseyClientTest {
    private HttpServer server;
    private NewJerseyClient client;
    /**
     * Written by the server's handler thread and read by the test thread, so volatile makes the
     * latest values visible to the asserts.
     */
    private volatile int requests;
    private volatile String method, path, contentType, accept, body;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            accept = exchange.getRequestHeaders().getFirst("Accept");
            // The whole request body is read before the reply is sent.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "reply".getBytes(StandardCharsets.UTF_8);
            // Only the exact path /missing gets 404; every other path, including /Items, gets 200.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        client = new NewJerseyClient(url("/Items"));
    }

    @After
    public void stop() {
        client.close();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getJsonReturnsReplyAndNullOnError() {
        assertEquals("reply", client.getJson());
        assertEquals("GET /Items application/json", method + " " + path + " " + accept);
        NewJerseyClient missing = new NewJerseyClient(url("/missing"));
        // A 404 reply makes getJson return null instead of the body or an exception.
        assertNull(missing.getJson());
        missing.close();
    }

    @Test
    public void postJsonLabelsBodyTextPlain() {
        assertEquals("reply", client.postJson("{\"a\":1}"));
        // The JSON body goes out labelled text/plain while the request still asks for JSON back.
        assertEquals("POST text/plain application/json {\"a\":1}", method + " " + contentType + " " + accept + " " + body);
    }

    @Test
    public void postJsonAcceptJsonSendsJson() {
        assertEquals("reply", client.postJsonAcceptJson("{\"a\":1}"));
        assertEquals("application/json application/json {\"a\":1}", contentType + " " + accept + " " + body);
    }

    static class Order {
        Date when = new Date(1234);
        String note = null;
        String text = "<b>&";
    }

    @Test
    public void postObjJsonAcceptJsonSerializesWithGson() {
        assertEquals("reply", client.postObjJsonAcceptJson(new Order()));
        // The expected body shows the Date as its millisecond count, the null field kept, and the
        // characters of "<b>&" left unescaped.
        assertEquals("application/json {\"when\":1234,\"note\":null,\"text\":\"<b>&\"}", contentType + " " + body);
        assertNull(client.postObjJsonAcceptJson(Double.NaN));
        // The count stays at 1, so serializing NaN fails and returns null before any request is
        // sent.
        assertEquals(1, requests);
    }

    @Test
    public void postXmlAcceptPlainSendsXml() {
        assertEquals("reply", client.postXmlAcceptPlain("<a/>"));
        assertEquals("application/xml text/plain <a/>", contentType + " " + accept + " " + body);
    }

    @Test
    public void closedClientSendsNothing() {
        // Closing before the call shows that a closed client returns null and never reaches the
        // server.
        client.close();
        assertNull(client.getJson());
        assertEquals(0, requests);
    }
}
