// Stand-in for a speed-test server (stubs/, not a real service): serves on this machine the server
// list, random bytes to download, takes uploads and answers pings. It measures nothing: the app
// times every transfer itself. Run: java stubs/SpeedTestServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

public class SpeedTestServer {
    /** The most bytes one download may ask for. */
    static final int MAX_DOWNLOAD = 8 * 1024 * 1024;

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]));
        System.out.println("Speed-test server on http://127.0.0.1:" + port + "/servers");
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns its port. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final int bound = server.getAddress().getPort();
        // One line per server: name, country, host:port.
        server.createContext("/servers", ex -> reply(ex,
                ("Local test server,This machine,127.0.0.1:" + bound + "\n").getBytes("UTF-8")));
        server.createContext("/ping", ex -> reply(ex, new byte[0]));
        server.createContext("/download", ex -> {
            String query = ex.getRequestURI().getQuery();
            int size = query != null && query.startsWith("size=") ? Integer.parseInt(query.substring(5)) : 0;
            byte[] body = new byte[Math.min(Math.max(size, 0), MAX_DOWNLOAD)];
            new Random().nextBytes(body);
            reply(ex, body);
        });
        server.createContext("/upload", ex -> {
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = ex.getRequestBody()) {
                while (in.read(buffer) != -1) {
                    // The bytes are read and dropped.
                }
            }
            reply(ex, new byte[0]);
        });
        server.start();
        return bound;
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
