// Stand-in for the game's three web servers (ad server ads.example, hi-score server www.scores.example,
// feedback address www.studio.example), used as the emulator's HTTP proxy; routes on the URI path only.
// Run: java -cp target/classes standin.StandInServer <port>   (-Dstandin.ad=none / -Dstandin.houseAd=none: "No Ad")
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class StandInServer {
    /** best score per name, in first-seen order (ties keep that order) */
    static final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
    /** every feedback post, decoded */
    static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    static byte[] adPng, houseAdPng;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        adPng = png(new Color(0xE0, 0x80, 0x20));
        houseAdPng = png(new Color(0x30, 0xA0, 0x40));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + port);
    }

    static byte[] png(Color c) throws IOException {
        BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 200, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            if (method.equals("GET") && path.equals("/adManager/ad.php")) {
                body = ad(ex, "standin.ad", "ad", "Play now!", "/adManager/img/ad.png");
            } else if (method.equals("GET") && path.equals("/houseAd/nokia/ad.php")) {
                body = ad(ex, "standin.houseAd", "house", "More games from the studio", "/houseAd/nokia/img/ad.png");
            } else if (method.equals("GET") && path.equals("/adManager/img/ad.png")) {
                body = adPng;
                type = "image/png";
            } else if (method.equals("GET") && path.equals("/houseAd/nokia/img/ad.png")) {
                body = houseAdPng;
                type = "image/png";
            } else if (method.equals("POST") && path.equals("/scores/JungleRun3D.php")) {
                body = score(form(readBody(ex))).getBytes("UTF-8");
            } else if (method.equals("POST") && path.equals("/feedback.php")) {
                Map<String, String> f = form(readBody(ex));
                synchronized (feedback) {
                    feedback.add(f);
                }
                System.out.println("feedback: " + f);
                body = "OK".getBytes("UTF-8");
            } else {
                status = 404;
                body = "Not Found".getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            status = 400;
            body = ("Bad Request: " + e).getBytes("UTF-8");
        }
        System.out.println(method + " " + ex.getRequestURI() + " -> " + status + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] ad(HttpExchange ex, String prop, String from, String text, String imgPath) throws IOException {
        if ("none".equals(System.getProperty(prop))) {
            return "No Ad".getBytes("UTF-8");
        }
        String aid = form(ex.getRequestURI().getRawQuery()).get("aid");
        String host = ex.getRequestHeaders().getFirst("Host");
        String link = "http://www.studio.example/promo.php?from=" + from + "&amp;aid=" + URLEncoder.encode(aid == null ? "" : aid, "UTF-8");
        return ("<a href=\"" + link + "\">\n<text value=\"" + text + "\"/>\n<img src=\"http://"
                + (host == null ? "ads.example" : host) + imgPath + "\"/>\n</a>\n").getBytes("UTF-8");
    }

    static synchronized String score(Map<String, String> f) {
        String name = f.get("name");
        if (name == null || name.length() == 0) {
            name = "Player";
        }
        name = name.replace('|', '/');
        int value = Integer.parseInt(f.get("value") == null ? "0" : f.get("value").trim());
        Integer old = scores.get(name);
        if (old == null || value > old) {
            scores.put(name, value);
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
        Collections.sort(list, (a, b) -> b.getValue().compareTo(a.getValue()));
        StringBuilder sb = new StringBuilder();
        int rank = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i < 30) {
                sb.append(list.get(i).getKey()).append('|').append(list.get(i).getValue()).append('|');
            }
            if (list.get(i).getKey().equals(name)) {
                rank = i + 1;
            }
        }
        for (int i = list.size(); i < 30; i++) {
            sb.append("---|0|");
        }
        return sb.append(rank).append('|').toString();
    }

    static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Decodes an application/x-www-form-urlencoded string (or a raw query) into name -> value. */
    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null) {
            return m;
        }
        for (String pair : s.trim().split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return m;
    }
}
