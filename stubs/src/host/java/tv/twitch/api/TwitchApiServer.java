/*
 * Stand-in for the Twitch API (api.twitch.tv, v5 "kraken"), which can't be had here: a small HTTPS
 * server on 127.0.0.1 with the two calls that SdkTwitch and NtTwitchAuthActivity make. kraken/channel
 * gives the stream key of the token's user; kraken/ingests gives the ingest list, each url_template
 * holding "{stream_key}". Both check the OAuth token (Authorization: OAuth <token>) and the Client-ID
 * that the token was issued to. Tokens come from the sign-in service, which a run or a test plays: it
 * tells this server of each token it issues (signedIn). The certificate is made at start with the
 * JDK's keytool for IP 127.0.0.1, and this JVM's HTTPS connections are made to trust it. The server
 * stops by itself when its lifetime ends. Point the Twitch channel's TWITCH_API_URL setting at url().
 */
package tv.twitch.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitchApiServer {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> clientOfToken = new ConcurrentHashMap<>();
    private final Map<String, String> keyOfToken = new ConcurrentHashMap<>();
    private final List<JSONObject> ingests = new CopyOnWriteArrayList<>();
    private final HttpsServer server;
    private final Thread stopper;

    /** Starts the server on a free loopback port; it stops by itself after lifetimeSeconds. */
    public static TwitchApiServer start(int lifetimeSeconds) throws Exception {
        return new TwitchApiServer(lifetimeSeconds);
    }

    private TwitchApiServer(final int lifetimeSeconds) throws Exception {
        SSLContext ssl = selfSignedContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/kraken/", this::handle);
        server.start();
        stopper = new Thread(() -> {
            try {
                Thread.sleep(lifetimeSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            server.stop(0);
        }, "twitch-api-stopper");
        stopper.setDaemon(true);
        stopper.start();
    }

    /** The API's address, ending in "/". */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The sign-in service issued token to clientId: the user behind it gets a stream key. */
    public void signedIn(String clientId, String token) {
        clientOfToken.put(token, clientId);
        keyOfToken.put(token, "live_" + new BigInteger(96, random).toString(36));
    }

    public String streamKey(String token) {
        return keyOfToken.get(token);
    }

    /** Adds an ingest server whose URL template is rtmp://host/app/{stream_key}. */
    public void addIngest(String name, String host, boolean isDefault) throws JSONException {
        ingests.add(new JSONObject().put("_id", ingests.size() + 1).put("name", name)
                .put("default", isDefault).put("availability", 1.0)
                .put("url_template", "rtmp://" + host + "/app/{stream_key}"));
    }

    public void stop() {
        stopper.interrupt();
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("OAuth ") ? auth.substring(6) : null;
        String clientId = ex.getRequestHeaders().getFirst("Client-ID");
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            if (token == null || clientId == null || !clientId.equals(clientOfToken.get(token))) {
                status = 401;
                body.put("error", "Unauthorized").put("status", status).put("message", "invalid oauth token");
            } else if ("/kraken/channel".equals(path)) {
                body.put("_id", Math.abs(token.hashCode())).put("stream_key", keyOfToken.get(token));
            } else if ("/kraken/ingests".equals(path)) {
                body.put("_total", ingests.size()).put("ingests", new JSONArray(ingests));
            } else {
                status = 404;
                body.put("error", "Not Found").put("status", status);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A key and certificate for 127.0.0.1 made now by keytool, and a context that also trusts it. */
    private static SSLContext selfSignedContext() throws Exception {
        File store = File.createTempFile("twitch-api", ".p12");
        store.delete();
        char[] pass = new BigInteger(64, new SecureRandom()).toString(36).toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(pass), "-alias", "api", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "1")
                .redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        } finally {
            store.delete();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }
}
