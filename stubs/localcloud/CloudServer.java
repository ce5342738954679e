// Stand-in for the app's cloud servers (outside: the vendor's cloud, statistics and URL-category
// servers; see README). A small HTTP server on loopback that answers the paths the app calls; the
// app reaches it through the domain_* settings of res/raw/test_build. Each part registers the
// paths of its own jobs (CloudRoutes holds those of the cloud part) and answers them from its own
// small data and the request it gets.
package localcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudServer {
    public static final int PORT = 8080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** One request: its path (without the host), its query and form fields, and its body. */
    public static final class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new ConcurrentHashMap<String, String>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers one path; the returned bytes are the response body. */
    public interface Route {
        byte[] answer(Request request) throws Exception;
    }

    private static CloudServer instance;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private CloudServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per process; waits for the port while another process holds it. */
    public static synchronized CloudServer start() throws Exception {
        if (instance == null) {
            HttpServer http = null;
            for (int tries = 0; http == null; tries++) {
                try {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 16);
                } catch (java.net.BindException e) {
                    if (tries >= 120) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            instance = new CloudServer(http);
            http.createContext("/", instance::dispatch);
            http.start();
            CloudRoutes.register(instance);
            AccountRoutes.register(instance);
            HarassRoutes.register(instance);
            ScanRoutes.register(instance);
            TrafficRoutes.register(instance);
            AdRoutes.register(instance);
            UbcRoutes.register(instance);
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void dispatch(HttpExchange exchange) {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            request.body = body.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                try {
                    parse(new String(request.body, "UTF-8"), request.params);
                } catch (IllegalArgumentException e) {
                    // not a form body
                }
            }
            Route route = null;
            for (String path = request.path.trim(); route == null && path.length() > 0; path = path.substring(0, path.lastIndexOf('/'))) {
                route = routes.get(path);
                if (path.lastIndexOf('/') < 0) {
                    break;
                }
            }
            byte[] answer = route == null ? null : route.answer(request);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // connection gone
            }
        } finally {
            exchange.close();
        }
    }
}
