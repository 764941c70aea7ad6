// Stand-in for the SpigotMC update endpoint, on 127.0.0.1:443 with the key in -Djavax.net.ssl.keyStore: it
// answers GET /legacy/update.php?resource=ID with the version given for ID at its start, such as 79154=2.0.
package standin;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class UpdateEndpoint {
    public static void main(String[] args) throws Exception {
        start(args);
    }

    public static HttpsServer start(String... published) throws Exception {
        Map<String, String> versions = new HashMap<>();
        for (String entry : published) {
            versions.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/legacy/update.php", exchange -> {
            String version = versions.get(exchange.getRequestURI().getQuery().replace("resource=", ""));
            System.out.println("endpoint: " + exchange.getRequestURI() + " -> " + version);
            exchange.sendResponseHeaders(version == null ? 404 : 200, 0);
            exchange.getResponseBody().write(String.valueOf(version).getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }
}
