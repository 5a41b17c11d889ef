package com.netease.gas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the ad-order (GAS) server, which can't be had: a small HTTP server on 127.0.0.1 at
 * PORT, where the shipped UNISDK_JF_GAS3_URL points. Both calls take a form POST and answer
 * JSON, {"code":0,...} when done, {"code":n,"msg":...} when refused.
 * - create_adv_rw creates an order for a player's ad (advid, username, roleid and adv_channel
 *   needed) and answers its new "orderid";
 * - confirm_adv_rw confirms, once, an order that this server created for that ad.
 * It stops at close(), or by itself after LIFETIME_MS.
 */
public class GasServer implements Closeable {

    public static final long LIFETIME_MS = 10 * 60 * 1000L;
    /** The port of the shipped settings' UNISDK_JF_GAS3_URL. */
    public static final int PORT = 18765;

    private static final String[] CREATE_NEEDS = {"advid", "username", "roleid", "adv_channel"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final Timer stopper = new Timer("gas-server-stop", true);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> created = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> confirmed = new ConcurrentHashMap<>();

    public GasServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 8);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "gas-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/create_adv_rw", exchange -> answer(exchange, true));
        http.createContext("/confirm_adv_rw", exchange -> answer(exchange, false));
        http.start();
        stopper.schedule(new TimerTask() {
            @Override
            public void run() {
                close();
            }
        }, LIFETIME_MS);
    }

    /** The orders created so far: order id to the form that asked for it. */
    public Map<String, Map<String, String>> created() {
        return Collections.unmodifiableMap(created);
    }

    /** The orders confirmed so far: order id to the form that confirmed it. */
    public Map<String, Map<String, String>> confirmed() {
        return Collections.unmodifiableMap(confirmed);
    }

    @Override
    public void close() {
        stopper.cancel();
        http.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange exchange, boolean create) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = form(exchange.getRequestBody());
            byte[] body = (create ? create(form) : confirm(form)).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject create(Map<String, String> form) throws JSONException {
        for (String name : CREATE_NEEDS) {
            if (form.get(name) == null || form.get(name).isEmpty()) {
                return refuse(1, "missing " + name);
            }
        }
        byte[] id = new byte[12];
        random.nextBytes(id);
        StringBuilder orderId = new StringBuilder();
        for (byte b : id) {
            orderId.append(String.format("%02x", b));
        }
        created.put(orderId.toString(), form);
        return new JSONObject().put("code", 0).put("orderid", orderId.toString());
    }

    private synchronized JSONObject confirm(Map<String, String> form) throws JSONException {
        String orderId = form.get("orderid");
        Map<String, String> order = orderId == null ? null : created.get(orderId);
        if (order == null || !order.get("advid").equals(form.get("advid"))) {
            return refuse(2, "no such order for this ad");
        }
        if (confirmed.containsKey(orderId)) {
            return refuse(3, "order already confirmed");
        }
        confirmed.put(orderId, form);
        return new JSONObject().put("code", 0).put("orderid", orderId);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
