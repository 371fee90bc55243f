/*
 * Stand-in for the video index server, which can't be had here. It pages over videos.txt beside
 * this folder (one "id<TAB>title" a line), PAGE_SIZE a page: GET <path>?page=N answers
 * {"has_more": ..., "list": [{"id", "title", "thumbnail_480_url"}]}, and each thumbnail URL points
 * back at this server, which answers it with thumb.png. Tests and the start run it in their JVM.
 */
package index;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class IndexServer {
    public static final int PAGE_SIZE = 6;
    static final String FOLDER = "stubs/server/";

    private final HttpServer server;
    public final List<String> videos;
    private final byte[] thumb;
    public final AtomicInteger pageRequests = new AtomicInteger();

    /** Serves the index at the host, port and path of indexUrl, one of the app's index URLs. */
    public IndexServer(String indexUrl) throws IOException {
        URI uri = URI.create(indexUrl);
        videos = Files.readAllLines(Paths.get(FOLDER + "videos.txt"), StandardCharsets.UTF_8);
        thumb = Files.readAllBytes(Paths.get(FOLDER + "thumb.png"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        final String base = "http://" + uri.getHost() + ":" + uri.getPort();
        server.createContext(uri.getPath(), exchange -> {
            pageRequests.incrementAndGet();
            String query = exchange.getRequestURI().getQuery();
            int page = Integer.parseInt(query.substring(query.indexOf("page=") + 5).split("&")[0]);
            send(exchange, "application/json", page(page, base).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/thumb/", exchange -> send(exchange, "image/png", thumb));
        server.start();
    }

    String page(int page, String base) {
        try {
            JSONArray list = new JSONArray();
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, videos.size()); i++) {
                String[] fields = videos.get(i).split("\t", 2);
                list.put(new JSONObject().put("id", fields[0]).put("title", fields[1])
                        .put("thumbnail_480_url", base + "/thumb/" + fields[0] + ".png"));
            }
            return new JSONObject().put("has_more", from + PAGE_SIZE < videos.size()).put("list", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
