// Stand-in for the second camera platform's PTZ service (a server that commands cameras, not
// rebuilt): it answers a request that names a camera and a command with 200 and prints the
// command, and refuses one without them with 400. Start: PtzService <port>; 0 picks a free one.
package ptzservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PtzService {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String camera = params.getOrDefault("cameraCode", "");
            String command = params.getOrDefault("command", "");
            boolean ok = !camera.isEmpty() && !command.isEmpty();
            if (ok) {
                System.out.println("PTZ camera " + camera + " command " + command);
            }
            exchange.sendResponseHeaders(ok ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("PTZ service at http://127.0.0.1:" + server.getAddress().getPort() + "/ptz");
    }
}
