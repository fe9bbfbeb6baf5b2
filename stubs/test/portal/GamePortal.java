package portal;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 替身 (stand-in) for the game portal behind MainActivity's loginUrl, a game's server: an HTTPS
 * server on 127.0.0.1:443 (stubs/hosts points game.portal.example here) that swaps user_id and
 * token for the game page URL, and answers a non-zero code when either is missing. Its key is
 * made by the JDK's keytool when it starts.
 */
public class GamePortal {

    public static final AtomicInteger answered = new AtomicInteger();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File store = File.createTempFile("portal", ".p12");
        store.delete();
        char[] pass = "portal".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=game.portal.example", "-ext", "san=dns:game.portal.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "portal")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String userId = query.get("user_id");
            String token = query.get("token");
            String body = userId == null || userId.isEmpty() || token == null || token.isEmpty()
                    ? "{\"code\":1,\"msg\":\"缺少 user_id 或 token\"}"
                    : "{\"code\":0,\"url\":\"//game.portal.example/game/index.html?user_id=" + userId + "\"}";
            answered.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }
}
