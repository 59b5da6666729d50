// Stands in for the short-video site: the post page (read by VideoApiHelper.parseVideoPage), the
// post detail API (parsed as PostResponse) and the media and avatar files the app downloads.
// Posts come from a folder of files named <author>-<id>.mp4; a <author>-<id>.jpg beside one is
// its cover, else the mp4 itself is. Names are expected to be URL-safe.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class VideoSiteServer extends LocalHttpServer {

    /** Path of a post page: /@author/video/id. */
    static final Pattern POST_PATH = Pattern.compile("/@([^/]+)/video/([^/]+)");

    private static final Map<String, String> TYPES = Map.of("mp4", "video/mp4", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "png", "image/png", "mp3", "audio/mpeg");

    private final File folder;

    public VideoSiteServer(File folder, int port) throws IOException {
        super(port);
        this.folder = folder;
    }

    public String postUrl(String author, String id) {
        return baseUrl() + "/@" + author + "/video/" + id;
    }

    /** True when the folder holds the post's mp4. */
    public boolean hasPost(String author, String id) {
        return new File(folder, author + "-" + id + ".mp4").isFile();
    }

    public String mediaUrl(String author, String id) {
        return baseUrl() + "/media/" + author + "-" + id + ".mp4";
    }

    public String coverUrl(String author, String id) {
        String cover = author + "-" + id + ".jpg";
        return new File(folder, cover).isFile() ? baseUrl() + "/media/" + cover : mediaUrl(author, id);
    }

    public String avatarUrl(String author) {
        return baseUrl() + "/avatar/" + author + ".png";
    }

    public String detailUrl(String id) {
        return baseUrl() + "/api/aweme/detail?aweme_id=" + id;
    }

    public String desc(String author, String id) {
        return "Post " + id + " by " + author;
    }

    /** The folder's file names, sorted. */
    private List<String> names() {
        String[] names = folder.list();
        if (names == null) {
            return List.of();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** The author of the post with this id, or null when the folder holds none. */
    private String authorOf(String id) {
        String suffix = "-" + id + ".mp4";
        return names().stream().filter(name -> name.endsWith(suffix) && name.length() > suffix.length())
                .map(name -> name.substring(0, name.length() - suffix.length())).findFirst().orElse(null);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher post = POST_PATH.matcher(path);
            if (post.matches() && hasPost(post.group(1), post.group(2))) {
                String html = "<!DOCTYPE html><html><head></head><body>"
                        + "<script id=\"__NEXT_DATA__\" type=\"application/json\">"
                        + pageData(post.group(1), post.group(2)) + "</script></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/aweme/detail")) {
                String id = queryParam(exchange.getRequestURI().getRawQuery(), "aweme_id");
                String author = id == null ? null : authorOf(id);
                if (author == null) {
                    notFound(exchange);
                } else {
                    sendJson(exchange, obj("aweme_detail", detail(author, id)));
                }
            } else if (path.startsWith("/media/") && isHeld(path.substring(7))) {
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                send(exchange, 200, TYPES.getOrDefault(ext, "application/octet-stream"),
                        Files.readAllBytes(new File(folder, path.substring(7)).toPath()));
            } else if (path.startsWith("/avatar/") && path.endsWith(".png")
                    && hasAuthor(path.substring(8, path.length() - 4))) {
                send(exchange, 200, "image/png", avatar(path.substring(8, path.length() - 4)));
            } else {
                notFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private String pageData(String author, String id) {
        JsonObject root = obj("props", obj(
                "initialProps", obj("$wid", "wid" + id),
                "pageProps", obj("itemInfo", obj("itemStruct", obj(
                        "id", id,
                        "desc", desc(author, id),
                        "author", obj("uniqueId", author, "nickname", author),
                        "video", obj("playAddr", mediaUrl(author, id), "cover", coverUrl(author, id)),
                        "music", obj("playUrl", mediaUrl(author, id)))))));
        // Gson writes <, > and & as unicode escapes, so the JSON cannot close the script element.
        return new Gson().toJson(root);
    }

    private JsonObject detail(String author, String id) {
        return obj("aweme_id", id,
                "desc", desc(author, id),
                "author", obj("unique_id", author, "nickname", author, "avatar_thumb", urlList(avatarUrl(author))),
                "video", obj("play_addr", urlList(mediaUrl(author, id)),
                        "cover", urlList(coverUrl(author, id)),
                        "download_addr", urlList(mediaUrl(author, id) + "?wm=1", mediaUrl(author, id))));
    }

    private static JsonObject urlList(String... urls) {
        return obj("url_list", new Gson().toJsonTree(urls));
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, a Number or a String. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive((String) value));
        }
        return object;
    }

    /** True when name is one of the folder's files (so no path can leave the folder). */
    private boolean isHeld(String name) {
        return names().contains(name) && new File(folder, name).isFile();
    }

    private boolean hasAuthor(String author) {
        return names().stream().anyMatch(name -> name.startsWith(author + "-") && name.endsWith(".mp4"));
    }

    /** A 1x1 PNG whose colour comes from the author's name. */
    private static byte[] avatar(String author) throws IOException {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, author.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The URL-decoded value of one query parameter, or null. */
    static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(name, StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        // Plain JSON bodies keep = and & as they are; only the page JSON needs the HTML escaping.
        String body = new GsonBuilder().disableHtmlEscaping().create().toJson(json);
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean a chunked reply; -1 sends an empty body with Content-Length 0.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
