/*
 * Stand-in for the ad provider's ad server (an ad service, which is not rebuilt here): a small
 * HTTPS server on localhost that answers ad requests with the JSON that ImproveDigitalResponse
 * reads, built from the ads its caller gives it per placement id. It serves image ads' images
 * itself. Its key store, localhost.p12 beside this folder's packages, is trusted by the tests.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInAdServer {

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final String url;
    private final Map<String, JSONObject> ads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * Starts the server on localhost, at a port chosen by the system
     * @param keyStorePath path of the PKCS12 key store for localhost
     */
    public StandInAdServer(String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ad", this::answerAd);
        server.createContext("/image/", this::answerImage);
        server.createContext("/burl", exchange -> send(exchange, 200, "text/plain", new byte[0]));
        server.start();
        url = "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * @return the base URL of the server, ending with a slash
     */
    public String getUrl() {
        return url;
    }

    /**
     * Holds an html ad for a placement
     */
    public void putHtmlAd(String placementId, String markup, int width, int height, double price) throws JSONException {
        ads.put(placementId, ad(placementId, "html", markup, width, height, price));
    }

    /**
     * Holds an image ad for a placement; the server serves the image itself
     */
    public void putImageAd(String placementId, byte[] png, int imageWidth, int imageHeight, String clickUrl,
                           int width, int height, double price) throws JSONException {
        images.put(placementId, png);
        ads.put(placementId, ad(placementId, "image", url + "image/" + placementId, width, height, price)
                .put("clickUrl", clickUrl)
                .put("imageWidth", imageWidth)
                .put("imageHeight", imageHeight));
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject ad(String placementId, String type, String adm, int width, int height, double price) throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("adm", adm)
                .put("width", width)
                .put("height", height)
                .put("burl", url + "burl?pid=" + placementId)
                .put("price", price)
                .put("currency", "USD")
                .put("cid", "campaign-" + placementId)
                .put("crid", "creative-" + placementId);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String placementId = query != null && query.startsWith("pid=")
                ? URLDecoder.decode(query.substring(4), StandardCharsets.UTF_8) : "";
        JSONObject ad = ads.get(placementId);
        String body;
        try {
            body = ad != null ? ad.toString()
                    : new JSONObject().put("type", "error").put("errorCode", "NO_AD").put("subErrorCode", "NO_BID").toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        byte[] png = images.get(exchange.getRequestURI().getPath().substring("/image/".length()));
        if (png == null) {
            send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", png);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
