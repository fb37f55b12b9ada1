// Stands in for the app's content server at http://203.0.113.10/ (every admin.php/interface/<method>,
// the pictures, HTML pages, magazine zips and APKs), answering from stubs/server/data/content.json
// and the files beside it. Reached through Socks5Front on loopback.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public class ContentServer {
    public static final String BASE = "http://203.0.113.10/";
    private static final Pattern ZIP = Pattern.compile("/zip/magazine(\\w+)\\.zip");
    private static final Pattern HTML = Pattern.compile("/html/(\\w+)/(\\w+)\\.html");

    private final File dir;
    private final Map<String, Object> data;
    private final List<Object[]> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService pool;

    public ContentServer() {
        dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        try {
            data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "content.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Binds 127.0.0.1 on a free port and returns it. */
    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live stored data: tests may change it (e.g. the "apk" version) before the app asks. */
    public Map<String, Object> data() {
        return data;
    }

    /** What the app sent to a method (last path segment, e.g. "cookbook_list" or "magazine12.zip"):
     *  its parameters plus "path" and "http" (GET/POST), oldest first. */
    public List<Map<String, String>> requests(String method) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (requests) {
            for (Object[] r : requests) if (r[0].equals(method)) out.add((Map<String, String>) r[1]);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            p.put("path", path);
            p.put("http", ex.getRequestMethod());
            String method = path.substring(path.lastIndexOf('/') + 1);
            requests.add(new Object[] { method, p });

            Matcher m;
            if (path.contains("/interface/")) {
                Object a = answer(method, p);
                if (a == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/json; charset=utf-8", Json.write(a).getBytes(StandardCharsets.UTF_8));
            } else if ((m = ZIP.matcher(path)).matches() && find("magazines", m.group(1)) != null) {
                send(ex, 200, "application/zip", zip(find("magazines", m.group(1))));
            } else if ((m = HTML.matcher(path)).matches() && find(m.group(1), m.group(2)) != null
                    && new File(dir, "html/" + m.group(1) + ".html").isFile()) {
                // one template per list, {field} filled from the record with that id
                String html = new String(Files.readAllBytes(new File(dir, "html/" + m.group(1) + ".html").toPath()),
                        StandardCharsets.UTF_8);
                for (Map.Entry<String, Object> e : find(m.group(1), m.group(2)).entrySet())
                    html = html.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                File f = new File(dir, path);
                if (path.contains("..") || !f.isFile()) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(path), Files.readAllBytes(f.toPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private Object answer(String method, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> r = new LinkedHashMap<>();
        switch (method) {
            case "welcome_pic":
                for (Object pic : list("welcome")) out.add(map("iphone4_pic", pic(pic)));
                return out;
            case "advt_list":
                for (Object pic : list("ads")) out.add(pic(pic));
                return out;
            case "android":
                return map("result", "1");
            case "magazine_list":
                for (Map<String, Object> g : rows("magazines"))
                    out.add(map("id", g.get("id"), "name", g.get("name"), "cover", pic(g.get("cover"))));
                return out;
            case "offline_upload": {
                Map<String, Object> g = find("magazines", p.get("magazine_id"));
                if (g == null) return r;
                Map<String, Object> content = new LinkedHashMap<>();
                for (String side : new String[] { "portrait", "landscape" }) {
                    List<Object> pages = new ArrayList<>();
                    for (Map<String, Object> page : (List<Map<String, Object>>) g.get(side))
                        pages.add(map("page_num", pages.size() + 1, "video_url", page.get("video")));
                    content.put(side, pages);
                }
                return map("magazine_zip", BASE + "zip/magazine" + g.get("id") + ".zip", "content", content);
            }
            case "magazine_info": {
                Map<String, Object> g = find("magazines", p.get("magazine_id"));
                if (g == null) return r;
                r = map("cover", pic(g.get("cover")), "cover_thumb", thumb(g.get("cover")),
                        "bottom", pic(g.get("bottom")), "bottom_thumb", thumb(g.get("bottom")));
                for (String side : new String[] { "portrait", "landscape" }) {
                    List<Object> pages = new ArrayList<>();
                    for (Map<String, Object> page : (List<Map<String, Object>>) g.get(side))
                        pages.add(map("big_pic", pic(page.get("pic")), "small_pic", thumb(page.get("pic")),
                                "video_url", page.get("video")));
                    r.put(side, pages);
                }
                return r;
            }
            case "cookbook_type":
                for (Map<String, Object> t : rows("cookbook_types"))
                    out.add(map("type_id", t.get("id"), "type_name", t.get("name"), "type_pic", pic(t.get("pic"))));
                return out;
            case "cookbook_list":
            case "cookbook_search":
                for (Map<String, Object> c : rows("recipes")) {
                    boolean hit = method.equals("cookbook_list") ? c.get("type").equals(p.get("type_id"))
                            : ((String) c.get("name")).contains(p.getOrDefault("search", ""));
                    if (hit) out.add(map("cookbook_id", c.get("id"), "cookbook_name", c.get("name"),
                            "cookbook_small_pic", pic(c.get("pic"))));
                }
                if (out.isEmpty()) return map("content", false);
                return map("pages_quantity", pages(out, p), "content", page(out, p));
            case "cookbook_detail": {
                Map<String, Object> c = find("recipes", p.get("cookbook_id"));
                if (c == null) return r;
                return map("cookbook_big", pic(c.get("pic")), "cookbook_detail", BASE + "html/recipes/" + c.get("id") + ".html",
                        "collect_count", c.get("collect"), "like_count", c.get("like"));
            }
            case "water_knowledge_list":
                for (Map<String, Object> k : rows("knowledge"))
                    out.add(map("water_kno_id", k.get("id"), "water_kno_title", k.get("title"),
                            "water_kno_introduce", k.get("intro"), "water_kno_pic", pic(k.get("pic")),
                            "water_kno_detail", BASE + "html/knowledge/" + k.get("id") + ".html"));
                return map("total_page", pages(out, p), "result", page(out, p));
            case "water_pollute_list":
                for (Map<String, Object> w : rows("pollution"))
                    out.add(map("water_pollute_id", w.get("id"), "type", w.get("type"),
                            "water_pollute_small_pic", pic(w.get("pic")), "video_url", w.getOrDefault("video", "")));
                return map("total_page", pages(out, p), "result", page(out, p));
            case "water_pollute_bigpic": {
                Map<String, Object> w = find("pollution", p.get("water_pollute_id"));
                if (w == null) return r;
                for (String side : new String[] { "portrait", "landscape" }) {
                    List<Object> pics = new ArrayList<>();
                    for (Object pic : (List<Object>) w.getOrDefault(side, new ArrayList<>()))
                        pics.add(map("big_pic", pic(pic), "small_pic", thumb(pic)));
                    r.put(side, pics);
                }
                return r;
            }
            case "city_subbranch_list":
                return new ArrayList<>((List<Object>) ((Map<String, Object>) data.get("branches"))
                        .getOrDefault(p.getOrDefault("city_id", ""), out));
            case "get_apk": {
                Map<String, Object> apk = (Map<String, Object>) data.get("apk");
                return map("version", apk.get("version"), "apk_path", BASE + apk.get("path"));
            }
            default:
                return null;
        }
    }

    /** The magazine's stored pages in the layout MagazineShelf unpacks. */
    private byte[] zip(Map<String, Object> g) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String prefix = "data/magazine_pic/magazine" + g.get("id") + "/";
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            entries(z, prefix + "cover", g.get("cover"));
            entries(z, prefix + "bottom", g.get("bottom"));
            String[][] sides = { { "portrait", "vertical/" }, { "landscape", "horizontal/" } };
            for (String[] side : sides) {
                int n = 1;
                for (Map<String, Object> page : (List<Map<String, Object>>) g.get(side[0]))
                    entries(z, prefix + side[1] + String.format("%03d", n++), page.get("pic")); // name order = page order
            }
        }
        return bytes.toByteArray();
    }

    private void entries(ZipOutputStream z, String name, Object pic) throws IOException {
        z.putNextEntry(new ZipEntry(name + ".jpg"));
        z.write(Files.readAllBytes(new File(dir, "pic/" + pic + ".jpg").toPath()));
        z.putNextEntry(new ZipEntry(name + "_thumb.jpg"));
        z.write(Files.readAllBytes(new File(dir, "pic/" + pic + "_s.jpg").toPath()));
    }

    private static int count(Map<String, String> p) {
        try {
            int c = Integer.parseInt(p.get("count_per_page").trim());
            return c > 0 ? c : 20;
        } catch (Exception e) {
            return 20;
        }
    }

    private static int pages(List<Object> items, Map<String, String> p) {
        return (items.size() + count(p) - 1) / count(p);
    }

    private static List<Object> page(List<Object> items, Map<String, String> p) {
        int page;
        try {
            page = Integer.parseInt(p.get("page").trim());
        } catch (Exception e) {
            page = 0;
        }
        int from = Math.max(0, page) * count(p);
        return from >= items.size() ? new ArrayList<>()
                : new ArrayList<>(items.subList(from, Math.min(items.size(), from + count(p))));
    }

    private List<Object> list(String key) {
        return (List<Object>) data.get(key);
    }

    private List<Map<String, Object>> rows(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private Map<String, Object> find(String key, String id) {
        if (!(data.get(key) instanceof List)) return null;
        for (Map<String, Object> row : rows(key)) if (String.valueOf(row.get("id")).equals(id)) return row;
        return null;
    }

    private static String pic(Object name) {
        return BASE + "pic/" + name + ".jpg";
    }

    private static String thumb(Object name) {
        return BASE + "pic/" + name + "_s.jpg";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String type(String path) {
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
