package standin.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's entry/cloud API server (UKServerApi: POST /v2/, /v2/app/,
 * /v2/appcloudstorage/ with the request in the query, "act" naming the call). Each call is an Act
 * registered under its path and act name; the reply is the common envelope
 * {"code":0,"detail":"","data":...} (code != 0 is a refusal). Here: act=chkmngs on /v2/ tells the
 * management server's address, which is this same local server.
 */
public final class UkServer {

    /** One call: returns the reply's data (a JsonElement, or any object Gson can write). */
    public interface Act {
        Object answer(Map<String, String> query) throws Failure;
    }

    /** A refusal: the envelope gets this code and detail and no data. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Act> acts = new LinkedHashMap<>();

    private UkServer() {
    }

    /** Starts the local server (pointing the app's entry-server setting at it) and registers the calls. */
    public static synchronized void start() {
        LocalServer.start();
        act("/v2/", "chkmngs", q -> {
            JsonObject o = new JsonObject();
            String base = LocalServer.baseUrl();
            String hostPort = base.substring("http://".length(), base.length() - 1);
            o.addProperty("mngs_ip", hostPort.substring(0, hostPort.lastIndexOf(':')));
            o.addProperty("mngs_port", hostPort.substring(hostPort.lastIndexOf(':') + 1));
            o.addProperty("detail", "");
            return o;
        });
    }

    /** Registers (or replaces) the answer to act on path, e.g. act("/v2/appcloudstorage/", "getpricelist", ...). */
    public static synchronized void act(String path, String act, Act answer) {
        if (acts.keySet().stream().noneMatch(k -> k.startsWith(path + "?"))) {
            LocalServer.route(path, (method, p, query, body) -> reply(p, query));
        }
        acts.put(path + "?" + act, answer);
    }

    private static LocalServer.Reply reply(String path, Map<String, String> query) {
        Act answer;
        synchronized (UkServer.class) {
            answer = acts.get(path + "?" + query.get("act"));
        }
        JsonObject env = new JsonObject();
        if (answer == null) {
            env.addProperty("code", 404);
            env.addProperty("detail", "unknown act " + query.get("act"));
        } else {
            try {
                Object data = answer.answer(query);
                env.addProperty("code", 0);
                env.addProperty("detail", "");
                env.add("data", GSON.toJsonTree(data));
            } catch (Failure f) {
                env.addProperty("code", f.code);
                env.addProperty("detail", f.getMessage());
            }
        }
        return new LocalServer.Reply(200, "application/json; charset=utf-8",
                GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }
}
