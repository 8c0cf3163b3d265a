/*
 * Loads all eleven JSON data files once in the constructor, which throws when any file is missing,
 * then serves them from an HttpServer bound to loopback on a port the system picks (port 0). The
 * handle method dispatches on the path without its leading slash and turns a null answer, or any
 * RuntimeException (such as a non-numeric page or limit), into a 404 with a small JSON error body.
 * Each found answer is sent with status 200, and most answers are wrapped as {"result": ...,
 * "version": "1"}. The page helper clamps both ends to the list size, so a page past the end gives
 * an empty list.
 */
package com.fenneren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A stand-in of the news web service for tests and local runs: a small HTTP server on loopback
 * that answers the endpoints of the app's WsService from the JSON data in stubs/newsserver/data,
 * looking each answer up from the request's parameters. An unknown path or key gives 404.
 *
 * <ul>
 * <li>skeleton?nid=APP: the app's skeleton (skeleton.json).</li>
 * <li>articles?guid&amp;nid&amp;tid&amp;nid_article&amp;type&amp;page&amp;limit: one article (nid_article), the
 * articles of a tag (tid, or nid naming a tag) or of a programme (nid), else the list guid
 * (lists.json), filtered by type and paged (page from 0). A list may carry block headers, sent as
 * X-Body-Title, X-Body-Btn-Plus-Label and X-Body-Btn-Plus-Guid.</li>
 * <li>taginfo?nid (or tid): the tag's description.</li>
 * <li>product-by-slug?url: the content at a site URL (article, programme, author page or app
 * link); ?slug: the articles of the tag with that slug, or with type its description.</li>
 * <li>journalists?guid&amp;page, about?guid, now?guid, breakingnews?guid: the lists of those files.</li>
 * <li>video-list?playlistId: a YouTube playlist (youtube.json).</li>
 * </ul>
 */
public final class NewsServer {

    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final Map<String, JsonElement> data = new HashMap<>();

    private NewsServer() throws IOException {
        for (String name : new String[]{"skeleton", "articles", "tags", "programs", "lists", "journalists",
                "about", "now", "breakingnews", "youtube", "urls"}) {
            data.put(name, JsonParser.parseString(readData(name + ".json")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 with the data of stubs/newsserver/data. */
    public static NewsServer start() throws IOException {
        NewsServer newsServer = new NewsServer();
        newsServer.server.start();
        return newsServer;
    }

    /** The base URL of the web service, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A data file: from the class path (folder newsserver, where the build copies the data), else
     * from stubs/newsserver/data, looked for from the working directory upwards.
     */
    private static String readData(String file) throws IOException {
        try (InputStream in = NewsServer.class.getClassLoader().getResourceAsStream("newsserver/" + file)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/newsserver/data").resolve(file);
            if (Files.isRegularFile(candidate)) return Files.readString(candidate);
        }
        throw new IOException("news server data not found: " + file);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(1);
        Answer answer;
        try {
            answer = switch (path) {
                case "skeleton" -> keyed("skeleton", query.get("nid"));
                case "articles" -> articles(query);
                case "taginfo" -> tagInfo(query.getOrDefault("nid", query.get("tid")));
                case "product-by-slug" -> query.containsKey("url") ? productByUrl(query.get("url")) : productBySlug(query);
                case "journalists" -> journalists(query);
                case "about" -> keyed("about", query.get("guid"));
                case "now" -> now(query.get("guid"));
                case "breakingnews" -> breakingNews(query.get("guid"));
                case "video-list" -> keyed("youtube", query.get("playlistId"));
                default -> null;
            };
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (answer != null) answer.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The entry of a file keyed by the given request parameter; null (404) when absent. */
    private Answer keyed(String file, String key) {
        JsonElement entry = key == null ? null : data.get(file).getAsJsonObject().get(key);
        return entry == null ? null : new Answer(entry);
    }

    private Answer articles(Map<String, String> query) {
        List<JsonObject> list;
        JsonObject listEntry = null;
        String nid = query.get("nid");
        if (query.containsKey("nid_article")) {
            JsonObject article = article(query.get("nid_article"));
            if (article == null) return null;
            list = List.of(article);
        } else if (query.containsKey("tid")) {
            list = taggedArticles(query.get("tid"));
        } else if (nid != null) {
            JsonObject program = find("programs", "nid", nid);
            list = program != null ? filter(a -> nid.equals(str(a.getAsJsonObject("programs"), "nid")))
                    : taggedArticles(nid);
        } else {
            listEntry = query.get("guid") == null ? null : data.get("lists").getAsJsonObject().getAsJsonObject(query.get("guid"));
            if (listEntry == null) return null;
            list = new ArrayList<>();
            for (JsonElement id : listEntry.getAsJsonArray("articles")) list.add(article(id.getAsString()));
        }
        if (list == null) return null;
        String type = query.get("type");
        if (type != null) list = list.stream().filter(a -> type.equals(str(a, "type"))).toList();
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : PAGE_SIZE;
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        Answer answer = new Answer(articleList(page(list, page, limit)));
        if (listEntry != null && listEntry.has("title")) {
            answer.headers.put("X-Body-Title", str(listEntry, "title"));
            answer.headers.put("X-Body-Btn-Plus-Label", str(listEntry, "btnPlusLabel"));
            answer.headers.put("X-Body-Btn-Plus-Guid", str(listEntry, "btnPlusGuid"));
        }
        return answer;
    }

    /** The articles carrying the tag tid; null when no such tag exists. */
    private List<JsonObject> taggedArticles(String tid) {
        if (find("tags", "nid", tid) == null) return null;
        return filter(a -> hasTag(a, tid));
    }

    private Answer tagInfo(String nid) {
        JsonObject tag = nid == null ? null : find("tags", "nid", nid);
        return tag == null ? null : new Answer(tagList(tag));
    }

    private Answer productBySlug(Map<String, String> query) {
        JsonObject tag = query.get("slug") == null ? null : find("tags", "slug", query.get("slug"));
        if (tag == null) return null;
        if (query.containsKey("type")) return new Answer(tagList(tag));
        String tid = str(tag, "nid");
        return new Answer(articleList(filter(a -> hasTag(a, tid))));
    }

    /**
     * The content at a site URL: an article or a programme, an author's page (as a "biographie"
     * with its tag), or an app link of urls.json.
     */
    private Answer productByUrl(String url) {
        JsonObject content = find("articles", "url", url);
        if (content == null) content = find("programs", "url", url);
        if (content == null) {
            JsonObject tag = find("tags", "url", url);
            if (tag != null && "author".equals(str(tag, "type"))) {
                content = JsonParser.parseString("{\"type\":\"biographie\",\"taxonomy\":[{\"type\":\"author\",\"tags\":[{}]}]}").getAsJsonObject();
                content.addProperty("url", url);
                JsonObject authorTag = content.getAsJsonArray("taxonomy").get(0).getAsJsonObject().getAsJsonArray("tags").get(0).getAsJsonObject();
                authorTag.addProperty("tid", str(tag, "nid"));
                authorTag.addProperty("name", str(tag, "name"));
            }
        }
        if (content == null && data.get("urls").getAsJsonObject().has(url)) {
            content = data.get("urls").getAsJsonObject().getAsJsonObject(url);
        }
        if (content == null) return null;
        JsonObject result = new JsonObject();
        result.add("content", content);
        return new Answer(wrap(result));
    }

    private Answer journalists(Map<String, String> query) {
        JsonElement entry = query.get("guid") == null ? null : data.get("journalists").getAsJsonObject().get(query.get("guid"));
        if (entry == null) return null;
        List<JsonObject> all = new ArrayList<>();
        entry.getAsJsonArray().forEach(e -> all.add(e.getAsJsonObject()));
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        return new Answer(wrap(toArray(page(all, page, PAGE_SIZE))));
    }

    private Answer now(String guid) {
        JsonElement programNid = guid == null ? null : data.get("now").getAsJsonObject().get(guid);
        JsonObject program = programNid == null ? null : find("programs", "nid", programNid.getAsString());
        return program == null ? null : new Answer(wrap(program));
    }

    private Answer breakingNews(String guid) {
        JsonElement nid = guid == null ? null : data.get("breakingnews").getAsJsonObject().get(guid);
        JsonObject article = nid == null ? null : article(nid.getAsString());
        if (article == null) return null;
        JsonObject result = new JsonObject();
        result.add("content", article);
        return new Answer(wrap(result));
    }

    private JsonObject article(String nid) {
        return find("articles", "nid", nid);
    }

    private JsonObject find(String file, String field, String value) {
        for (JsonElement e : data.get(file).getAsJsonArray()) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> filter(Predicate<JsonObject> predicate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.get("articles").getAsJsonArray()) {
            if (predicate.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static boolean hasTag(JsonObject article, String tid) {
        if (!article.has("taxonomy")) return false;
        for (JsonElement taxonomy : article.getAsJsonArray("taxonomy")) {
            for (JsonElement tag : taxonomy.getAsJsonObject().getAsJsonArray("tags")) {
                if (tid.equals(str(tag.getAsJsonObject(), "tid"))) return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> list, int page, int limit) {
        int from = Math.min(Math.max(page, 0) * limit, list.size());
        return list.subList(from, Math.min(from + limit, list.size()));
    }

    private static String str(JsonObject object, String field) {
        return object == null || !object.has(field) || object.get(field).isJsonNull() ? null : object.get(field).getAsString();
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject articleList(List<JsonObject> list) {
        JsonObject result = new JsonObject();
        result.add("list", toArray(list));
        return wrap(result);
    }

    private static JsonObject tagList(JsonObject tag) {
        JsonObject result = new JsonObject();
        result.add("list", toArray(List.of(tag)));
        return wrap(result);
    }

    private static JsonObject wrap(JsonElement result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.addProperty("version", "1");
        return body;
    }

    private static final class Answer {
        final JsonElement body;
        final Map<String, String> headers = new HashMap<>();

        Answer(JsonElement body) {
            this.body = body;
        }
    }
}
