/*
 * Stand-in for the ad service and the app's quiz server, which no machine here reaches: a small
 * HTTP server on the JDK's own server, bound to 127.0.0.1 on one fixed port, started once per test
 * JVM by the tests that need it and by the start run. The pom points the system properties
 * ad.config.url and ad.request.url at it, and the app's server_url string at its quiz path.
 * Every reply is made from its request.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final String CONFIG_PATH = "/ga/fpi";
    public static final String AD_PATH = "/ga";
    public static final String IMPRESSION_PATH = "/imp";
    public static final String NO_AD_PATH = "/noad";
    public static final String CLICK_PATH = "/click";
    public static final String QUIZ_PATH = "/quiz";
    public static final String CLOSE_LINK = "zucksadclose://close";

    /** The displayRate that the config hands out. */
    public static volatile double displayRate = 1.0;
    /** Frame ids whose ad request is answered with HTTP 204. */
    public static final Set<String> noAdFrames = ConcurrentHashMap.newKeySet();
    /** Path and query of each GET on the ad, impression and no-ad paths, in order. */
    public static final List<String> hits = new CopyOnWriteArrayList<String>();
    /** The form fields of each quiz request, one map a request. */
    public static final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();

    private static HttpServer server;

    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(CONFIG_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String frameId = query(exchange).get("frameid");
                String template = "<html><body><div data-ad=\"%%adData%%\" data-size=\"%%adViewSize%%\""
                        + " data-mraid=\"%%useMraid%%\"><a href=\"" + BASE + CLICK_PATH + "?frameid=" + frameId
                        + "\">ad</a> <a href=\"" + CLOSE_LINK + "\">close</a></div></body></html>";
                reply(exchange, 200, json("template", template, "displayRate", displayRate,
                        "noAdUrl", BASE + NO_AD_PATH + "?frameid=" + frameId));
            }
        });
        server.createContext(AD_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.add(exchange.getRequestURI().toString());
                Map<String, String> query = query(exchange);
                String frameId = query.get("frameid");
                if (noAdFrames.contains(frameId)) {
                    reply(exchange, 204, null);
                    return;
                }
                String ad = json("impUrl", BASE + IMPRESSION_PATH + "?frameid=" + frameId,
                        "frameid", frameId, "ida", query.get("ida"));
                reply(exchange, 200, "{\"ad\":" + ad + "}");
            }
        });
        HttpHandler remember = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.add(exchange.getRequestURI().toString());
                reply(exchange, 200, "");
            }
        };
        server.createContext(IMPRESSION_PATH, remember);
        server.createContext(NO_AD_PATH, remember);
        server.createContext(QUIZ_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                posts.add(fields);
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    body.append(field.getKey()).append('=').append(field.getValue()).append('\n');
                }
                reply(exchange, 200, body.toString());
            }
        });
        server.start();
    }

    private static String json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        String query = exchange.getRequestURI().getRawQuery();
        return decode(query == null ? "" : query);
    }

    private static Map<String, String> decode(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
