// Stands in for the app's own backend: POST /video answers a VideoResponse and POST /spec a
// RequestSpec for a link to a post that the VideoSiteServer holds. Both take the form fields
// tiktokurl (the link as the native Keys.encryptData encodes it: lowercase hex of each UTF-8
// byte XOR 0x5A) and url (the plain link); a tiktokurl that does not decode to url gets a 403.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

public class BackendServer extends LocalHttpServer {

    private final VideoSiteServer site;

    public BackendServer(VideoSiteServer site, int port) throws IOException {
        super(port);
        this.site = site;
    }

    public String videoEndpoint() {
        return baseUrl() + "/video";
    }

    public String specEndpoint() {
        return baseUrl() + "/spec";
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/video") && !path.equals("/spec")) {
                VideoSiteServer.notFound(exchange);
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                VideoSiteServer.send(exchange, 405, "text/plain; charset=utf-8",
                        "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String form;
            try (InputStream in = exchange.getRequestBody()) {
                form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String link = VideoSiteServer.queryParam(form, "url");
            if (link == null || !link.equals(decode(VideoSiteServer.queryParam(form, "tiktokurl")))) {
                VideoSiteServer.send(exchange, 403, "text/plain; charset=utf-8",
                        "Forbidden".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Matcher post = postOf(link);
            if (post == null) {
                VideoSiteServer.notFound(exchange);
                return;
            }
            String author = post.group(1);
            String id = post.group(2);
            if (path.equals("/video")) {
                VideoSiteServer.sendJson(exchange, VideoSiteServer.obj("code", 200,
                        "desc", site.desc(author, id),
                        "url", link,
                        "type", "video",
                        "uniqueId", author,
                        "play", site.mediaUrl(author, id),
                        "userId", author,
                        "covers", site.avatarUrl(author),
                        "nickName", author,
                        "thumbnail", site.coverUrl(author, id)));
            } else {
                VideoSiteServer.sendJson(exchange, VideoSiteServer.obj("url", site.detailUrl(id),
                        "method", "GET",
                        "headers", VideoSiteServer.obj(
                                "User-Agent", "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 "
                                        + "(KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36",
                                "Referer", site.baseUrl() + "/")));
            }
        } finally {
            exchange.close();
        }
    }

    /** The author and id groups of a link to a post the site holds, or null. */
    private Matcher postOf(String link) {
        try {
            String path = new URI(link).getPath();
            Matcher post = VideoSiteServer.POST_PATH.matcher(path == null ? "" : path);
            return post.matches() && site.hasPost(post.group(1), post.group(2)) ? post : null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** Reverses the app's encoding (hex of each byte XOR 0x5A); null when hex is not valid. */
    static String decode(String hex) {
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-f]*")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ 0x5A);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
