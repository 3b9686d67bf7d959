/*
 * Stand-in for the payment gateway's server, which can't be had here. It serves what
 * app.payment.api calls, at the TEST stage's base URL (http://localhost:18787/api/): it records
 * orders (also from the web checkout form posted to http://localhost:18787/checkout/form),
 * answers verify and cancel from them, serves the action template for the test app and
 * keeps uploaded logs. The payer's part (paying at the app or bank) is the pay call.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStandIn {
    public static final int PORT = 18787;
    /** The one appId that has an action template. */
    public static final String TEST_APP_ID = "test-app";
    static final String[] REQUIRED = {"appId", "orderId", "orderAmount", "customerEmail", "customerPhone", "tokenData"};

    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<String> logs = new ArrayList<>();
    private final HttpServer server;

    public GatewayStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/checkout/form", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new GatewayStandIn(PORT).start();
        System.out.println("Gateway stand-in on http://localhost:" + PORT + "/api/");
    }

    public GatewayStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The payer pays (SUCCESS) or fails (FAILED) the order at the app or bank. */
    public void pay(String orderId, String txStatus) {
        Map<String, String> order = orders.get(orderId);
        order.put("txStatus", txStatus);
        order.put("referenceId", "ref-" + orderId);
        order.put("txMsg", "SUCCESS".equals(txStatus) ? "Transaction successful" : "Transaction failed");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(api/)?", "");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = parse("GET".equals(exchange.getRequestMethod()) ? query : read(exchange.getRequestBody()));
        String body;
        int code = 200;
        Map<String, String> order = orders.get(String.valueOf(fields.get("orderId")));
        try {
            switch (path) {
                case "order/create":
                case "checkout/form":
                    body = create(fields).toString();
                    break;
                case "order/verify":
                case "order/cancel":
                case "order/pay":
                    if (order == null) {
                        body = new JSONObject().put("status", "ERROR").put("message", "Order not found").toString();
                        code = 404;
                        break;
                    }
                    if (fields.containsKey("paymentDataJson")) {
                        order.put("paymentDataJson", fields.get("paymentDataJson"));
                    }
                    if (path.equals("order/cancel") && "PENDING".equals(order.get("txStatus"))) {
                        order.put("txStatus", "CANCELLED");
                    } else if (path.equals("order/pay")) {
                        pay(fields.get("orderId"), fields.get("txStatus"));
                    }
                    body = new JSONObject(order).toString();
                    break;
                case "template":
                    body = TEST_APP_ID.equals(fields.get("appId")) ? "function checkAction(url) { return url; }" : "";
                    break;
                case "logs":
                    synchronized (logs) {
                        logs.add(new JSONObject(fields).toString());
                    }
                    body = new JSONObject().put("status", "OK").toString();
                    break;
                default:
                    body = "Not found";
                    code = 404;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject create(Map<String, String> fields) throws JSONException {
        for (String name : REQUIRED) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                return new JSONObject().put("status", "ERROR").put("message", name + " is missing");
            }
        }
        String orderId = fields.get("orderId");
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("orderAmount", fields.get("orderAmount"));
        order.put("paymentMethod", String.valueOf(fields.get("paymentMethod")));
        order.put("referenceId", "");
        order.put("txStatus", "PENDING");
        order.put("txMsg", "Transaction pending");
        orders.put(orderId, order);
        String payLink = "upi://pay?pa=merchant@paygate&pn=Merchant&tr=" + orderId + "&am=" + fields.get("orderAmount") + "&cu=INR";
        String redirect = "http://localhost:" + server.getAddress().getPort() + "/pay/" + orderId;
        return new JSONObject().put("status", "OK").put("transactionId", "tx-" + orderId)
                .put("jwtToken", "jwt-" + fields.get("tokenData")).put("payLink", payLink)
                .put("data", new JSONObject().put("data", new JSONObject().put("redirectURL", redirect)));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
