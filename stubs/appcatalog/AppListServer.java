// Stands in for the app-list server the app asks for its publisher's other apps (the real one
// can't be had). POST /upswing-app/get-app-list with form field package_id answers
// {"status":1,"data":[the other apps of that package's publisher]}, or {"status":0,"data":[]}
// when package_id is missing or unknown. The apps come from a JSON data file.
package appcatalog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListServer {

    static class App {
        @SerializedName("package")
        String packageName;
        String name;
        String publisher;
    }

    static class Answer {
        int status;
        List<App> data = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<App> apps;
    private final List<String> packageIds = Collections.synchronizedList(new ArrayList<String>());

    private AppListServer(HttpServer server, List<App> apps) {
        this.server = server;
        this.apps = apps;
    }

    public static AppListServer start(int port, Path dataFile) {
        try {
            List<App> apps = GSON.fromJson(Files.readString(dataFile), new TypeToken<List<App>>() {
            }.getType());
            final AppListServer s = new AppListServer(HttpServer.create(new InetSocketAddress(port), 0), apps);
            // Every path lands here, so unknown ones get a 404.
            s.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    s.handle(exchange);
                }
            });
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The package_ids received so far, in order. */
    public List<String> packageIds() {
        return new ArrayList<>(packageIds);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!exchange.getRequestURI().getPath().equals("/upswing-app/get-app-list")) {
            System.out.println(exchange.getRequestURI().getPath() + " -> 404");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String packageId = formField(body, "package_id");
        Answer answer = new Answer();
        if (packageId != null) {
            packageIds.add(packageId);
            App asking = null;
            for (App app : apps) {
                if (app.packageName.equals(packageId)) {
                    asking = app;
                }
            }
            if (asking != null) {
                answer.status = 1;
                for (App app : apps) {
                    if (app != asking && app.publisher.equals(asking.publisher)) {
                        answer.data.add(app);
                    }
                }
            }
        }
        System.out.println("get-app-list package_id=" + packageId + " -> status " + answer.status
                + ", " + answer.data.size() + " apps");

        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value of a field in a url-encoded form body, or null when absent. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/appcatalog/apps.json");
        AppListServer s = start(port, data);
        // The server's own thread keeps the process running.
        System.out.println("App-list server listening on http://localhost:" + s.port() + "/upswing-app/get-app-list");
    }
}
