// Stand-in for the analytics server, which can't be had here. Run it with
//   java stubs/server/AnalyticsServer.java PORT [sessionIntervalMS heartBeatIntervalMS]
// and point the library at it with the setting isa.server.url=http://127.0.0.1:PORT.
// /init answers the two intervals as JSON; /initData prints its body; /events prints each event of
// a batch on its own line (event id, session id, its fields). Each answers 200.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String sessionInterval = args.length > 2 ? args[1] : "30000";
        String heartBeatInterval = args.length > 2 ? args[2] : "60000";
        String initReply = "{\"sessionIntervalMS\":" + Long.parseLong(sessionInterval)
                + ",\"heartBeatIntervalMS\":" + Long.parseLong(heartBeatInterval) + "}";

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/init", exchange -> answer(exchange, initReply));
        server.createContext("/initData", exchange -> {
            System.out.println("initData " + body(exchange));
            answer(exchange, "{}");
        });
        server.createContext("/events", exchange -> {
            Map<?, ?> batch = (Map<?, ?>) new Parser(body(exchange)).value();
            for (Object item : (List<?>) batch.get("events")) {
                Map<?, ?> event = (Map<?, ?>) item;
                System.out.println("event " + event.get("eventId") + " session " + event.get("sessionId")
                        + " " + event.get("data") + (event.containsKey("value") ? " value " + event.get("value") : ""));
            }
            answer(exchange, "{}");
        });
        server.start();
        System.out.println("analytics server on http://127.0.0.1:" + port);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads JSON text into maps, lists, strings, numbers (as text), booleans and null. */
    private static class Parser {
        private final String text;
        private int at;

        Parser(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (next() != '}') {
                    at--;
                    String key = (String) value();
                    next();
                    map.put(key, value());
                    if (next() != ',') at--;
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (next() != ']') {
                    at--;
                    list.add(value());
                    if (next() != ',') at--;
                }
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    out.append(ch);
                }
                at++;
                return out.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            return word.equals("null") ? null : word;
        }

        private char next() {
            skipSpace();
            return text.charAt(at++);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(at))) at++;
        }
    }
}
