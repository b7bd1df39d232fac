// Stand-in for the ad network's settings service, which can't be had here: a plain local server.
// Run: java stubs/SettingsServer.java PORT DIR
// GET /<casId> answers with DIR/<casId>.json, and with 404 for a casId it doesn't know.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class SettingsServer {
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1) + ".json");
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
        });
        server.start();
        System.out.println("Settings server on http://127.0.0.1:" + server.getAddress().getPort() + "/<casId>");
    }
}
