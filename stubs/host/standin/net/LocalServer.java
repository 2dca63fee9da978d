package standin.net;

import com.sun.net.httpserver.HttpServer;
import com.weldarix.xinsiji.modules.cloud.base.RetrofitHelper;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's web servers (entry/cloud API, OSS storage, help and download pages):
 * one HTTP server on this machine's loopback, on a free port. Each stand-in registers the paths it
 * answers; start() points the app's server setting at it.
 */
public final class LocalServer {

    /** What a route answers: status, content type, body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(String method, String path, Map<String, String> query, byte[] body) throws IOException;
    }

    private static HttpServer server;
    private static final Map<String, Route> routes = new LinkedHashMap<>();

    private LocalServer() {
    }

    /** Starts the server once per process and returns its base URL, e.g. "http://127.0.0.1:41234/". */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                Reply reply;
                try {
                    String path = exchange.getRequestURI().getPath();
                    Route route = find(path);
                    reply = route == null ? new Reply(404, "text/plain", new byte[0])
                            : route.handle(exchange.getRequestMethod(), path,
                            query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
                } catch (RuntimeException | IOException e) {
                    reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            });
            server.start();
        }
        String url = baseUrl();
        HWCacheUtil.putString(HWAppUtils.getContext(), RetrofitHelper.BASE_URL_KEY, url);
        return url;
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers every request whose path starts with prefix (the longest prefix wins). */
    public static synchronized void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    private static synchronized Route find(String path) {
        String best = null;
        for (String p : routes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
