// Stand-in for the cloud face detection service: answers POST .../detect like the Face API does, finding
// "faces" as blobs that differ from the background colour and deriving the attributes from their pixels.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FaceDetectServer {

    private static final int THRESHOLD = 90;
    private static final int MIN_SIDE = 12;
    private static final int MIN_PIXELS = 100;

    private final HttpServer server;

    private FaceDetectServer(HttpServer server) {
        this.server = server;
    }

    public static FaceDetectServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", FaceDetectServer::handle);
        http.start();
        return new FaceDetectServer(http);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FaceDetectServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("FaceDetectServer listening on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
    }

    /** A 4-connected group of foreground pixels with the sums needed for its attributes. */
    private static class Blob {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, count, dark;
        long sumR, sumG, sumB, sumX, sumY;
        int width() { return maxX - minX + 1; }
        int height() { return maxY - minY + 1; }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith("/detect")) {
                send(ex, 404, error("NotFound", "Resource not found."));
                return;
            }
            String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
            // Any non-blank key is accepted; the real service rejects keys it does not recognise
            // with 401.
            if (key == null || key.trim().isEmpty()) {
                send(ex, 401, error("Unspecified", "Access denied due to invalid subscription key."));
                return;
            }
            // The body is always decoded as raw image bytes; the service also accepts a JSON body
            // naming an image URL.
            BufferedImage image = decode(readAll(ex.getRequestBody()));
            if (image == null) {
                send(ex, 400, error("InvalidImage", "Decoding error, image format unsupported."));
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            // returnFaceLandmarks is never read, so no landmarks are returned even when asked for,
            // unlike the service.
            boolean faceId = "true".equalsIgnoreCase(param(query, "returnFaceId"));
            String attrs = param(query, "returnFaceAttributes");
            List<String> wanted = attrs == null ? new ArrayList<String>() : Arrays.asList(attrs.split(","));
            StringBuilder json = new StringBuilder("[");
            for (Blob b : findBlobs(image)) {
                json.append(json.length() > 1 ? "," : "").append(faceJson(b, faceId, wanted));
            }
            send(ex, 200, json.append("]").toString());
        } finally {
            ex.close();
        }
    }

    private static BufferedImage decode(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) { // ImageIO may also throw runtime exceptions on corrupt data
            return null;
        }
    }

    private static List<Blob> findBlobs(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        double bgR = 0, bgG = 0, bgB = 0; // background = average of the four corners
        for (int c : new int[] { px[0], px[w - 1], px[(h - 1) * w], px[h * w - 1] }) {
            bgR += ((c >> 16) & 255) / 4.0; bgG += ((c >> 8) & 255) / 4.0; bgB += (c & 255) / 4.0;
        }
        boolean[] fg = new boolean[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            fg[i] = Math.abs(((c >> 16) & 255) - bgR) + Math.abs(((c >> 8) & 255) - bgG)
                    + Math.abs((c & 255) - bgB) > THRESHOLD;
        }
        List<Blob> blobs = new ArrayList<Blob>();
        int[] stack = new int[w * h];
        for (int start = 0; start < px.length; start++) {
            if (!fg[start]) continue;
            Blob b = new Blob();
            int top = 0;
            stack[top++] = start;
            fg[start] = false;
            while (top > 0) {
                int i = stack[--top], x = i % w, y = i / w, c = px[i];
                int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
                b.count++; b.sumR += r; b.sumG += g; b.sumB += bl; b.sumX += x; b.sumY += y;
                if (luminance(r, g, bl) < 60) b.dark++;
                b.minX = Math.min(b.minX, x); b.maxX = Math.max(b.maxX, x);
                b.minY = Math.min(b.minY, y); b.maxY = Math.max(b.maxY, y);
                int[] next = { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1 };
                for (int n : next) {
                    if (n >= 0 && fg[n]) { fg[n] = false; stack[top++] = n; }
                }
            }
            if (b.width() >= MIN_SIDE && b.height() >= MIN_SIDE && b.count >= MIN_PIXELS) blobs.add(b);
        }
        // Faces come back ordered by left then top edge, with no cap on their number; the service
        // ranks them by rectangle size, largest first, and returns at most 100.
        blobs.sort((a, c) -> a.minX != c.minX ? Integer.compare(a.minX, c.minX) : Integer.compare(a.minY, c.minY));
        return blobs;
    }

    private static String faceJson(Blob b, boolean withId, List<String> wanted) {
        String rect = "{\"top\":" + b.minY + ",\"left\":" + b.minX + ",\"width\":" + b.width() + ",\"height\":" + b.height() + "}";
        StringBuilder s = new StringBuilder("{");
        if (withId) {
            // The id is derived from the rectangle text, so the same box always gets the same id;
            // the service issues a new id for each detection.
            s.append("\"faceId\":\"").append(UUID.nameUUIDFromBytes(rect.getBytes(StandardCharsets.UTF_8))).append("\",");
        }
        s.append("\"faceRectangle\":").append(rect);
        double r = b.sumR / (double) b.count, g = b.sumG / (double) b.count, bl = b.sumB / (double) b.count;
        double fill = b.count / (double) (b.width() * b.height());
        List<String> parts = new ArrayList<String>();
        if (wanted.contains("age")) parts.add("\"age\":" + (double) Math.round(10 + 60 * luminance(r, g, bl) / 255));
        if (wanted.contains("gender")) parts.add("\"gender\":\"" + (r >= bl ? "female" : "male") + "\"");
        if (wanted.contains("smile")) parts.add("\"smile\":" + round(fill));
        if (wanted.contains("glasses")) {
            parts.add("\"glasses\":\"" + (b.dark / (double) b.count > 0.15 ? "ReadingGlasses" : "NoGlasses") + "\"");
        }
        if (wanted.contains("headPose")) {
            double yaw = (b.sumX / (double) b.count - (b.minX + b.maxX) / 2.0) / b.width() * 90;
            double pitch = (b.sumY / (double) b.count - (b.minY + b.maxY) / 2.0) / b.height() * 90;
            // Roll is fixed at 0.0, where the service estimates it from the image.
            parts.add("\"headPose\":{\"roll\":0.0,\"yaw\":" + round(yaw) + ",\"pitch\":" + round(pitch) + "}");
        }
        if (wanted.contains("emotion")) parts.add("\"emotion\":" + emotionJson(r / 255, g / 255, bl / 255, fill));
        if (!parts.isEmpty()) s.append(",\"faceAttributes\":{").append(String.join(",", parts)).append("}");
        return s.append("}").toString();
    }

    private static String emotionJson(double r, double g, double b, double fill) {
        double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        double sat = max == 0 ? 0 : (max - min) / max;
        String[] names = { "anger", "contempt", "disgust", "fear", "happiness", "neutral", "sadness", "surprise" };
        double[] w = { r, r * g, g * (1 - b), b * (1 - r), r * g * (1 - b) + fill / 2, 1 - sat, b, sat / 2 };
        double sum = 0;
        for (double v : w) sum += v;
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < names.length; i++) {
            s.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":").append(round(sum == 0 ? 0 : w[i] / sum));
        }
        return s.append("}").toString();
    }

    private static double luminance(double r, double g, double b) {
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    private static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String error(String code, String message) {
        return "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
