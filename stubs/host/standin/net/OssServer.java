package standin.net;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Aliyun OSS object storage, served on LocalServer: one bucket held in memory, answering the
 * requests the app's OSS client makes with path-style URLs (/bucket/key): HEAD and GET of an object, and GET
 * of the bucket with prefix= as a listing. Credentials and signatures are not checked.
 */
public final class OssServer {
    public static final String BUCKET = "standin-cloud";
    private static final Map<String, byte[]> objects = new TreeMap<>();

    private OssServer() {
    }

    /** Starts LocalServer if needed and returns the endpoint the OSS client is pointed at. */
    public static synchronized String endpoint() {
        String base = LocalServer.start();
        LocalServer.route("/" + BUCKET, (method, path, query, body) -> answer(method, path, query));
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static synchronized void put(String key, byte[] data) {
        objects.put(key, data);
    }

    public static synchronized byte[] get(String key) {
        return objects.get(key);
    }

    /** Keys under a prefix, in order. */
    public static synchronized String[] list(String prefix) {
        return objects.keySet().stream().filter(k -> k.startsWith(prefix)).toArray(String[]::new);
    }

    public static synchronized void clear() {
        objects.clear();
    }

    private static synchronized LocalServer.Reply answer(String method, String path, Map<String, String> query) {
        String key = path.length() > BUCKET.length() + 2 ? path.substring(BUCKET.length() + 2) : "";
        if (key.isEmpty() && "GET".equals(method)) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>")
                    .append(BUCKET).append("</Name><Prefix>").append(query.getOrDefault("prefix", ""))
                    .append("</Prefix><IsTruncated>false</IsTruncated>");
            for (String k : list(query.getOrDefault("prefix", ""))) {
                xml.append("<Contents><Key>").append(k).append("</Key><Size>").append(objects.get(k).length)
                        .append("</Size></Contents>");
            }
            xml.append("</ListBucketResult>");
            return new LocalServer.Reply(200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] data = objects.get(key);
        if (data == null) {
            String err = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>"
                    + key + "</Message></Error>";
            return new LocalServer.Reply(404, "application/xml", "HEAD".equals(method) ? new byte[0]
                    : err.getBytes(StandardCharsets.UTF_8));
        }
        return new LocalServer.Reply(200, "application/octet-stream", "HEAD".equals(method) ? new byte[0] : data);
    }
}
