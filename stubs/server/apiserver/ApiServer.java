// Stand-in for the app's API server and the media accounts' hosts (stubs/), which can't be had
// here. It serves HTTPS on this machine with a self-signed certificate for localhost, and computes
// every answer from the request and from api-data.json beside it.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static final int PORT = 8443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final JsonObject data;
    private final byte[] image;
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final Map<String, Instant> lastLogins = new ConcurrentHashMap<>();

    private ApiServer(File keystore, File dataDir) throws Exception {
        data = new Gson().fromJson(Files.readString(new File(dataDir, "api-data.json").toPath()), JsonObject.class);
        image = Files.readAllBytes(new File(dataDir, "thumb.png").toPath());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts the server on localhost:8443 with the given keystore and the data in dataDir. */
    public static ApiServer start(File keystore, File dataDir) throws Exception {
        ApiServer apiServer = new ApiServer(keystore, dataDir);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public boolean isRegistered(String mail) {
        return registered.contains(mail);
    }

    public Instant lastLogin(String mail) {
        return lastLogins.get(mail);
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File("stubs/server"));
        System.out.println("Stand-in API server: https://localhost:" + PORT + "/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String hostAndPort = exchange.getRequestHeaders().getFirst("Host");
        String host = "https://" + hostAndPort;
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (path.startsWith("/image/") && path.endsWith(".png") && findFile(null, path.substring(7, path.length() - 4)) != null) {
            send(exchange, 200, "image/png", image);
            return;
        }
        JsonObject answer;
        switch (path) {
            case "/api/config": answer = config(hostAndPort, host); break;
            case "/api/register": answer = register(params.get("mail")); break;
            case "/api/last_login": answer = saveLastLogin(params.get("mail")); break;
            case "/api/folder/list": answer = folderList(params.get("key"), params.get("fld_id"), host); break;
            case "/api/search/videos": answer = search(params.get("key"), params.get("search_term"), host); break;
            case "/api/file/direct_link": answer = directLink(params.get("key"), params.get("file_code"), host); break;
            case "/api/file/info": answer = fileInfo(params.get("file_code"), host); break;
            default:
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject config(String hostAndPort, String host) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("preroll", "");
        parameters.add("vk_message", data.get("vk_message"));
        JsonArray keys = new JsonArray();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject entry = new JsonObject();
            entry.add(hostAndPort, account.getAsJsonObject().get("key"));
            keys.add(entry);
        }
        parameters.add("account_keys", keys);
        parameters.add("search_keys", keys);
        parameters.add("communicate", onHost(data.getAsJsonArray("communicate"), host));
        parameters.add("dynamic_link", onHost(data.getAsJsonArray("dynamic_link"), host));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("parameters", parameters);
        return answer;
    }

    /** Maps whose values are paths on this server get them as full URLs. */
    private static JsonArray onHost(JsonArray maps, String host) {
        JsonArray result = new JsonArray();
        for (JsonElement map : maps) {
            JsonObject entry = new JsonObject();
            for (Map.Entry<String, JsonElement> e : map.getAsJsonObject().entrySet()) {
                String value = e.getValue().getAsString();
                entry.addProperty(e.getKey(), value.startsWith("/") ? host + value : value);
            }
            result.add(entry);
        }
        return result;
    }

    private JsonObject register(String mail) {
        JsonObject answer = new JsonObject();
        if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            answer.addProperty("error", 1);
            answer.addProperty("error_message", "Invalid e-mail address");
        } else {
            registered.add(mail);
            answer.addProperty("error", 0);
            answer.addProperty("error_message", "Registered " + mail);
        }
        return answer;
    }

    private JsonObject saveLastLogin(String mail) {
        JsonObject answer = new JsonObject();
        if (mail != null && registered.contains(mail)) {
            lastLogins.put(mail, Instant.now());
            answer.addProperty("error", "0");
            answer.addProperty("error_message", "Last login saved");
        } else {
            answer.addProperty("error", "1");
            answer.addProperty("error_message", "Unknown e-mail address");
        }
        return answer;
    }

    private JsonObject folderList(String key, String fldId, String host) {
        JsonObject account = account(key);
        if (account == null) {
            return status(403, "Invalid key");
        }
        JsonObject folder = fldId == null ? account : findFolder(account, fldId);
        if (folder == null) {
            return status(404, "Folder not found");
        }
        JsonArray folders = new JsonArray();
        for (JsonElement child : folder.getAsJsonArray("folders")) {
            JsonObject f = new JsonObject();
            f.add("name", child.getAsJsonObject().get("name"));
            f.add("fld_id", child.getAsJsonObject().get("fld_id"));
            f.add("code", child.getAsJsonObject().get("fld_id"));
            f.addProperty("image_path", "");
            folders.add(f);
        }
        JsonArray files = new JsonArray();
        for (JsonElement file : folder.getAsJsonArray("files")) {
            files.add(video(file.getAsJsonObject(), fldId, host));
        }
        JsonObject result = new JsonObject();
        result.add("folders", folders);
        result.add("files", files);
        return ok(result);
    }

    private JsonObject search(String key, String text, String host) {
        JsonObject account = account(key);
        if (account == null) {
            return status(403, "Invalid key");
        }
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        JsonArray files = new JsonArray();
        collectMatches(account, null, needle, host, files);
        JsonObject result = new JsonObject();
        result.add("files", files);
        return ok(result);
    }

    private void collectMatches(JsonObject folder, String fldId, String needle, String host, JsonArray into) {
        for (JsonElement file : folder.getAsJsonArray("files")) {
            String title = file.getAsJsonObject().get("title").getAsString();
            if (title.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject video = video(file.getAsJsonObject(), fldId, host);
                video.addProperty("length", 0);
                video.addProperty("views", 0);
                into.add(video);
            }
        }
        for (JsonElement child : folder.getAsJsonArray("folders")) {
            collectMatches(child.getAsJsonObject(), child.getAsJsonObject().get("fld_id").getAsString(), needle, host, into);
        }
    }

    private JsonObject directLink(String key, String fileCode, String host) {
        JsonObject account = account(key);
        if (account == null) {
            return status(403, "Invalid key");
        }
        if (findFile(account, fileCode) == null) {
            return status(404, "File not found");
        }
        JsonObject result = new JsonObject();
        for (String quality : new String[]{"n", "h"}) {
            JsonObject media = new JsonObject();
            media.addProperty("url", host + "/video/" + fileCode + "_" + quality + ".mp4");
            result.add(quality, media);
        }
        return ok(result);
    }

    private JsonObject fileInfo(String fileCode, String host) {
        if (findFile(null, fileCode) == null) {
            return status(404, "File not found");
        }
        JsonObject answer = status(200, "OK");
        answer.addProperty("file_code", fileCode);
        answer.addProperty("img", host + "/image/" + fileCode + ".png");
        return answer;
    }

    private static JsonObject video(JsonObject file, String fldId, String host) {
        String code = file.get("file_code").getAsString();
        JsonObject video = new JsonObject();
        video.addProperty("link", host + "/" + code);
        video.add("uploaded", file.get("uploaded"));
        video.addProperty("file_code", code);
        video.addProperty("fld_id", fldId == null ? 0 : Integer.parseInt(fldId));
        video.add("title", file.get("title"));
        video.addProperty("canplay", 1);
        video.addProperty("thumbnail", host + "/image/" + code + ".png");
        return video;
    }

    private JsonObject account(String key) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("key").getAsString().equals(key)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findFolder(JsonObject folder, String fldId) {
        for (JsonElement child : folder.getAsJsonArray("folders")) {
            JsonObject c = child.getAsJsonObject();
            JsonObject found = c.get("fld_id").getAsString().equals(fldId) ? c : findFolder(c, fldId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The file with that code in the folder and below it; with no folder, in every account. */
    private JsonObject findFile(JsonObject folder, String fileCode) {
        List<JsonObject> roots = new ArrayList<>();
        if (folder != null) {
            roots.add(folder);
        } else {
            data.getAsJsonArray("accounts").forEach(a -> roots.add(a.getAsJsonObject()));
        }
        for (JsonObject root : roots) {
            for (JsonElement file : root.getAsJsonArray("files")) {
                if (file.getAsJsonObject().get("file_code").getAsString().equals(fileCode)) {
                    return file.getAsJsonObject();
                }
            }
            for (JsonElement child : root.getAsJsonArray("folders")) {
                JsonObject found = findFile(child.getAsJsonObject(), fileCode);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject result) {
        JsonObject answer = status(200, "OK");
        answer.addProperty("server_time", Instant.now().toString());
        answer.add("result", result);
        return answer;
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", msg);
        answer.addProperty("status", status);
        return answer;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
