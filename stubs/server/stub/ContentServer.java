/*
 * Stand-in for the app's content server (not the real service): a small local HTTP server that
 * answers every endpoint the api classes call, computed from the data folder stubs/data, read at
 * every request (so a test may change the folder while the server runs).
 *
 * Data folder: articles.json, apps.json (apps per tab "1".."3"), ads.json ("enabled" ad types and
 * "ads" per type), qrcode.json, and files/ (served under /files/). Replies are
 * {"code":"0","dataObject":[...]} or {"code":"1","errorDescription":"..."}. Relative paths in the
 * data are answered against the files root, "http://" + the request's Host header + "/files/";
 * in article content the text {files} stands for it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {

    private static final String JSON = "application/json; charset=utf-8";

    private final File dataDir;
    private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** How many times endpoint succeeded for id (the imei for "app_user"); 0 if never. */
    public int count(String endpoint, String id) {
        return counts.getOrDefault(endpoint + "|" + id, 0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        new ContentServer(dir).start(18637);
        System.out.println("ContentServer on http://127.0.0.1:18637/ serving " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, path.startsWith("/api/") ? 405 : 404, "text/plain", utf8("use POST"));
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null || host.isEmpty()) {
                    host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject reply = answer(path, parseForm(body), "http://" + host + "/files/");
                if (reply == null) {
                    send(ex, 404, JSON, utf8(fail("no such endpoint: " + path).toString()));
                } else {
                    send(ex, 200, JSON, utf8(reply.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8("server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** The reply for an api path, or null for an unknown path. */
    private JSONObject answer(String path, Map<String, String> form, String files) throws Exception {
        switch (path) {
            case "/api/article/new":
                return articles(form, true);
            case "/api/article/old":
                return articles(form, false);
            case "/api/article/info":
                for (JSONObject a : readArticles()) {
                    if (String.valueOf(a.get("id")).equals(form.get("id"))) {
                        JSONObject item = pick(a, "id", "author", "content", "pubDate", "title", "link");
                        item.put("content", a.optString("content").replace("{files}", files));
                        return ok(new JSONArray().put(item));
                    }
                }
                return fail("no article " + form.get("id"));
            case "/api/assistant/list": {
                JSONObject tabs = readObject("apps.json");
                String type = form.get("helperType");
                if (type == null || tabs.opt(type) == null) {
                    return fail("unknown helperType " + type);
                }
                JSONArray apps = new JSONArray(String.valueOf(tabs.get(type)));
                JSONArray data = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = new JSONObject(String.valueOf(apps.get(i)));
                    app.put("apkPath", absolute(files, app.optString("apkPath")));
                    app.put("picUrl", absolute(files, app.optString("picUrl")));
                    data.put(app);
                }
                return ok(data);
            }
            case "/api/app/qrcode": {
                String codePath = absolute(files, readObject("qrcode.json").optString("codePath"));
                return ok(new JSONArray().put(new JSONObject().put("codePath", codePath)));
            }
            case "/api/app/user": {
                String imei = form.get("imei");
                return imei == null || imei.isEmpty() ? fail("imei is empty") : counted("app_user", imei);
            }
            case "/api/assistant/click":
            case "/api/assistant/active": {
                String id = form.get("helperId");
                if (!appIds().contains(id)) {
                    return fail("unknown helperId " + id);
                }
                return counted(path.endsWith("click") ? "assistant_click" : "assistant_Active", id);
            }
            case "/api/contentstream/click": {
                String id = form.get("flowId");
                return flowIds().contains(id) ? counted("contentstream_click", id) : fail("unknown flowId " + id);
            }
            case "/api/ad/strategy": {
                JSONArray enabled = readObject("ads.json").getJSONArray("enabled");
                for (int i = 0; i < enabled.length(); i++) {
                    if (String.valueOf(enabled.get(i)).equals(form.get("adType"))) {
                        return ok(new JSONArray());
                    }
                }
                return fail("ad type " + form.get("adType") + " is not enabled");
            }
            case "/api/ad/image": {
                JSONObject ads = readObject("ads.json").getJSONObject("ads");
                String type = form.get("type");
                if (type == null || ads.opt(type) == null) {
                    return fail("no ad of type " + type);
                }
                JSONObject ad = new JSONObject(String.valueOf(ads.get(type)));
                ad.put("imgUrl", absolute(files, ad.optString("imgUrl")));
                if ("2".equals(ad.optString("stype"))) {
                    ad.put("link", absolute(files, ad.optString("link")));
                }
                return ok(new JSONArray().put(ad));
            }
            default:
                return null;
        }
    }

    /** main_new_articles / main_old_articles; codeArray (held ids no longer published) only when there are any. */
    private JSONObject articles(Map<String, String> form, boolean newer) throws Exception {
        List<JSONObject> all = readArticles();
        Set<String> ids = new HashSet<String>();
        for (JSONObject a : all) {
            ids.add(String.valueOf(a.get("id")));
        }
        JSONArray held;
        long code;
        int pageSize;
        try {
            String text = form.get("codeArray");
            held = new JSONArray(text == null || text.trim().isEmpty() ? "[]" : text);
            code = Long.parseLong(form.get("code"));
            pageSize = Integer.parseInt(form.get("pageSize"));
        } catch (Exception e) {
            return fail("bad code, pageSize or codeArray: " + e.getMessage());
        }
        if (code < 0 || pageSize <= 0) {
            return fail("bad code or pageSize");
        }
        JSONArray deleted = new JSONArray();
        for (int i = 0; i < held.length(); i++) {
            if (!ids.contains(String.valueOf(held.get(i)))) {
                deleted.put(held.get(i));
            }
        }
        // all is newest first: take the newest ids above code, or the ids just below it.
        JSONArray data = new JSONArray();
        for (JSONObject a : all) {
            long id = idOf(a);
            if ((code == 0 || (newer ? id > code : id < code)) && data.length() < pageSize) {
                data.put(pick(a, "id", "title", "imgUrl", "pubDate", "code", "author"));
            }
        }
        return deleted.length() == 0 ? ok(data) : ok(data).put("codeArray", deleted);
    }

    /** Articles from articles.json, newest (biggest id) first. */
    private List<JSONObject> readArticles() throws Exception {
        JSONArray array = new JSONArray(read("articles.json"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new JSONObject(String.valueOf(array.get(i))));
        }
        list.sort((a, b) -> Long.compare(idOf(b), idOf(a)));
        return list;
    }

    private static long idOf(JSONObject a) {
        return Long.parseLong(String.valueOf(a.opt("id")));
    }

    private Set<String> appIds() throws Exception {
        JSONObject tabs = readObject("apps.json");
        JSONArray names = tabs.names();
        Set<String> ids = new HashSet<String>();
        for (int t = 0; names != null && t < names.length(); t++) {
            JSONArray apps = tabs.getJSONArray(names.getString(t));
            for (int i = 0; i < apps.length(); i++) {
                ids.add(String.valueOf(apps.getJSONObject(i).get("id")));
            }
        }
        return ids;
    }

    private Set<String> flowIds() throws Exception {
        JSONObject ads = readObject("ads.json").getJSONObject("ads");
        JSONArray names = ads.names();
        Set<String> ids = new HashSet<String>();
        for (int i = 0; names != null && i < names.length(); i++) {
            ids.add(ads.getJSONObject(names.getString(i)).optString("flowId"));
        }
        return ids;
    }

    private JSONObject counted(String endpoint, String id) throws Exception {
        counts.merge(endpoint + "|" + id, 1, Integer::sum);
        return ok(new JSONArray());
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (rel.contains("..") || !f.toPath().startsWith(root.toPath())) {
            send(ex, 403, "text/plain", utf8("forbidden"));
        } else if (!f.isFile()) {
            send(ex, 404, "text/plain", utf8("not found"));
        } else {
            String type = rel.endsWith(".png") ? "image/png"
                    : rel.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A data path made absolute against the files root (a full address is kept). */
    private static String absolute(String files, String path) {
        boolean full = path.startsWith("http://") || path.startsWith("https://");
        return full ? path : files + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            o.put(key, from.get(key));
        }
        return o;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private JSONObject readObject(String name) throws Exception {
        return new JSONObject(read(name));
    }

    private static JSONObject ok(JSONArray data) throws Exception {
        return new JSONObject().put("code", "0").put("dataObject", data);
    }

    private static JSONObject fail(String why) throws Exception {
        return new JSONObject().put("code", "1").put("errorDescription", why);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
