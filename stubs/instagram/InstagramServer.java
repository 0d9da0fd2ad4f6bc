// Stand-in for Instagram's web server, which no machine here reaches: a small HTTPS server that
// serves post pages and media files from a folder of post records.
//
//   java stubs/instagram/InstagramServer.java FOLDER [KEYSTORE]
//
// FOLDER holds CODE.json files, each a post's "shortcode_media" object, and the media files that
// the records' addresses name. KEYSTORE (default target/instagram/server.p12, made by the build)
// holds the certificate for www.instagram.com; the app's JVM maps that name to 127.0.0.1.
package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramServer {
    public static final String KEYSTORE_PASSWORD = "changeit";
    private static final Pattern POST_PATH = Pattern.compile("^/(?:p|tv)/([^/]+)/?$");
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]), Paths.get(args.length > 1 ? args[1] : "target/instagram/server.p12"), 443);
        System.out.println("Serving " + args[0] + " at https://www.instagram.com/ (127.0.0.1:443)");
    }

    public static HttpsServer start(Path folder, Path keystore, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Path root = folder.toAbsolutePath().normalize();
        server.createContext("/", exchange -> {
            try {
                handle(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(Path root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher post = POST_PATH.matcher(path);
        if (post.matches()) {
            Path record = root.resolve(post.group(1) + ".json");
            if (Files.isRegularFile(record)) {
                send(exchange, 200, page(Files.readString(record)).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file), Files.probeContentType(file));
                return;
            }
        }
        // Any other path, including a post code with no record, gets a plain 404 here, while the
        // real site serves many other pages.
        send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    /**
     * The post page: a meta tag for each #tag of the caption (photo and video pages name them
     * differently), then the data script. A private owner's page has no PostPage.
     */
    static String page(String record) {
        Map<?, ?> media = (Map<?, ?>) new Json(record).value();
        Map<?, ?> owner = (Map<?, ?>) media.get("owner");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n");
        String sharedData;
        if (owner != null && Boolean.TRUE.equals(owner.get("is_private"))) {
            sharedData = "{\"entry_data\":{\"LoginAndSignupPage\":[{}]}}";
        } else {
            String property = Boolean.TRUE.equals(media.get("is_video")) ? "video:tag" : "instapp:hashtags";
            Matcher tag = HASHTAG.matcher(caption(media));
            while (tag.find()) {
                html.append("<meta property=\"").append(property).append("\" content=\"").append(tag.group(1)).append("\" />\n");
            }
            sharedData = "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":"
                    // On one line: the app's pattern does not cross lines.
                    + record.trim().replaceAll("\\s*\n\\s*", "") + "}}]}}";
        }
        html.append("</head>\n<body>\n<script type=\"text/javascript\">window._sharedData = ")
                .append(sharedData).append(";</script>\n</body>\n</html>\n");
        return html.toString();
    }

    private static String caption(Map<?, ?> media) {
        try {
            Map<?, ?> captions = (Map<?, ?>) media.get("edge_media_to_caption");
            Map<?, ?> edge = (Map<?, ?>) ((List<?>) captions.get("edges")).get(0);
            return (String) ((Map<?, ?>) edge.get("node")).get("text");
        } catch (RuntimeException noCaption) {
            return "";
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A small JSON reader: objects become maps, arrays lists, numbers doubles.
     */
    static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (next() != '}') {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                    if (next() == ',') at++;
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') at++;
                }
                at++;
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) at++;
            return Double.valueOf(text.substring(start, at));
        }

        private String string() {
            expect('"');
            StringBuilder s = new StringBuilder();
            char c;
            while ((c = text.charAt(at++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(text.substring(at, at + 4), 16); at += 4; break;
                        default: break;
                    }
                }
                s.append(c);
            }
            return s.toString();
        }

        private char next() {
            skipSpace();
            return text.charAt(at);
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("Expected " + c + " at " + at);
            at++;
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(at))) at++;
        }
    }
}
