/*
 * Serves registered byte bodies over HTTP on the loopback interface and records every requested
 * path in hits. The handler answers 200 with the body set by serve, or 404 with no body. Paths
 * starting with /held wait until close releases them, so a test can keep a request pending. url
 * builds addresses on the chosen port.
 */
package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A test's own web server on localhost (a free port): answers each path it serves, 404 otherwise,
 * holds the held ones until it closes, and keeps every requested path.
 */
public class LocalServer implements AutoCloseable {
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final CountDownLatch closed = new CountDownLatch(1);
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back. A backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each exchange its own thread, so a held request does not stall the
        // others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            if (path.startsWith("/held")) {
                try {
                    closed.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = bodies.get(path);
            // A length of -1 sends no body at all, which suits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    public LocalServer serve(String path, byte[] body) {
        bodies.put(path, body);
        return this;
    }

    public int count(String path) {
        // Counting a copy avoids iterating the synchronized list without holding its lock.
        return Collections.frequency(new ArrayList<>(hits), path);
    }

    @Override
    public void close() {
        // Counting down first releases the held handlers; stop with a delay of 0 then does not
        // wait for open exchanges.
        closed.countDown();
        server.stop(0);
    }
}
