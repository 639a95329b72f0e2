/*
 * Stand-in for the wallpaper API server, which can't be had here. It serves a catalog made by
 * rule: categories 128 to 138 hold pictures (image_small and image_big), 139 holds live
 * wallpapers (video_path and an image_small thumbnail, image_big empty). Pages are answered as
 * {"result":{"state":200},"data":{"data":[...]}}, and a page past the end as state 204. The files
 * at the addresses it gives out are made from the item: a solid PNG in the item's colour, or the
 * item's bytes for a video. It listens on 127.0.0.1 on a free port.
 */
package wallpaperapi;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class WallpaperApiServer {
    public static final int LIVE_TYPE = 139;
    private HttpServer server;
    private String base;

    /**
     * How many items a category holds: 128 has 51, each next one 3 more up to 137; 138 has only 8,
     * fewer than the banner's page of 50, with a last hot-pick page of 2; 139 has 25.
     */
    public static int count(int type) {
        if (type == LIVE_TYPE) {
            return 25;
        }
        if (type == 138) {
            return 8;
        }
        return type >= 128 && type < LIVE_TYPE ? 51 + 3 * (type - 128) : 0;
    }

    /** Starts the server and returns its address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/categories/", this::pictures);
        server.createContext("/files/", this::file);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The item with the given 1-based number in a category, as the API lists it. */
    public Map<String, Object> item(int type, int number) throws IOException {
        Map<String, Object> item = new LinkedHashMap<>();
        // File names carry the id, so no two items share one.
        String path = base + "/files/" + type + "/" + (type * 1000 + number);
        item.put("id", type * 1000 + number);
        item.put("name", (type == LIVE_TYPE ? "Live " : "Picture ") + type + "-" + number);
        item.put("type", type);
        item.put("image_small", path + "-small.png");
        if (type == LIVE_TYPE) {
            item.put("image_big", "");
            item.put("video_path", path + ".mp4");
            item.put("filesize", video(type * 1000 + number).length);
        } else {
            item.put("image_big", path + "-big.png");
            item.put("filesize", png(type * 1000 + number, 360, 640).length);
        }
        return item;
    }

    private void pictures(HttpExchange exchange) throws IOException {
        // /api/categories/{type}/pictures?page=&limit=
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int type;
        int page;
        int limit;
        try {
            type = Integer.parseInt(parts[3]);
            page = Integer.parseInt(query.getOrDefault("page", "1"));
            limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        int first = (page - 1) * limit + 1;
        for (int number = first; page > 0 && number < first + limit && number <= count(type); number++) {
            items.add(item(type, number));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("state", items.isEmpty() ? 204 : 200);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", items);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("data", data);
        send(exchange, 200, "application/json", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        // /files/{type}/{id}-small.png, /files/{type}/{id}-big.png or /files/{type}/{id}.mp4
        String[] parts = exchange.getRequestURI().getPath().split("/");
        try {
            int type = Integer.parseInt(parts[2]);
            String name = parts[3];
            int id = Integer.parseInt(name.split("[-.]")[0]);
            if (id - type * 1000 < 1 || id - type * 1000 > count(type)) {
                throw new IllegalArgumentException(name);
            }
            if (type == LIVE_TYPE && name.endsWith(".mp4")) {
                send(exchange, 200, "video/mp4", video(id));
            } else if (name.endsWith("-small.png")) {
                send(exchange, 200, "image/png", png(id, 90, 160));
            } else if (name.endsWith("-big.png") && type != LIVE_TYPE) {
                send(exchange, 200, "image/png", png(id, 360, 640));
            } else {
                throw new IllegalArgumentException(name);
            }
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid image in the item's own colour. */
    static byte[] png(int id, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id * 0.137f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The video file's bytes: an MP4 file-type box followed by the item's id. */
    static byte[] video(int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] box = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        out.write(box, 0, box.length);
        byte[] tail = ("wallpaper " + id).getBytes(StandardCharsets.UTF_8);
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
