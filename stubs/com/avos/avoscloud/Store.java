// Stand-in for the cloud SDK's backend: the in-process store, its JSON data file and a loopback file server (stubs/, see README).
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final Object LOCK = new Object();
    static final Collection<String> NO_INCLUDES = Collections.emptyList();
    private static final Map<String, List<Map<String, Object>>> classes = new HashMap<>();
    private static final Map<String, AVFile> files = new HashMap<>();
    private static File folder;
    private static int port;
    static Context context;

    /** Replaces the whole store with the rows of the given JSON file; null leaves it empty. */
    static void load(File file) {
        // Everything lives only in memory. Saves and deletes never write back to the data file, so
        // each load starts again from the file as it was, unlike the cloud service, which keeps
        // changes.
        synchronized (LOCK) {
            classes.clear();
            files.clear();
            if (file == null) {
                return;
            }
            folder = file.getAbsoluteFile().getParentFile();
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String className = it.next();
                    JSONArray array = json.getJSONArray(className);
                    for (int i = 0; i < array.length(); i++) {
                        rows(className).add(readRow(array.getJSONObject(i)));
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot load cloud data " + file, e);
            }
        }
    }

    static List<Map<String, Object>> rows(String className) {
        return classes.computeIfAbsent(className, k -> new ArrayList<>());
    }

    static Map<String, Object> find(String className, String objectId) {
        for (Map<String, Object> row : rows(className)) {
            if (row.get("objectId").equals(objectId)) {
                return row;
            }
        }
        return null;
    }

    static AVObject toObject(String className, Map<String, Object> row, Collection<String> includes) {
        AVObject object = AVObject.create(className);
        object.load(row, includes);
        return object;
    }

    static void save(List<? extends AVObject> objects) throws AVException {
        synchronized (LOCK) {
            List<Map<String, Object>> targets = new ArrayList<>();
            for (AVObject object : objects) {
                targets.add(object.getObjectId() == null ? null : existing(object));
            }
            for (int i = 0; i < objects.size(); i++) {
                write(objects.get(i), targets.get(i));
            }
        }
    }

    /** Writes the object's put fields and increments into row (a new row when null). */
    static void write(AVObject object, Map<String, Object> row) {
        Date now = new Date();
        if (row == null) {
            row = new LinkedHashMap<>();
            // New ids are 24 characters cut from a random UUID, not ids issued by the service.
            row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            row.put("createdAt", now);
            rows(object.getClassName()).add(row);
        }
        for (Map.Entry<String, Object> e : object.dirty.entrySet()) {
            Object value = e.getValue();
            if (value instanceof AVObject) {
                AVObject pointer = (AVObject) value;
                value = AVObject.createWithoutData(pointer.getClassName(), pointer.getObjectId());
            }
            row.put(e.getKey(), value);
        }
        for (Map.Entry<String, Integer> e : object.increments.entrySet()) {
            Object old = row.get(e.getKey());
            row.put(e.getKey(), (old instanceof Number ? ((Number) old).longValue() : 0L) + e.getValue());
        }
        row.put("updatedAt", now);
        object.saved(row);
        if ("_User".equals(object.getClassName())) {
            AVUser.rowSaved(row);
        }
    }

    static void delete(List<? extends AVObject> objects) throws AVException {
        synchronized (LOCK) {
            List<Map<String, Object>> targets = new ArrayList<>();
            for (AVObject object : objects) {
                targets.add(existing(object));
            }
            for (int i = 0; i < objects.size(); i++) {
                rows(objects.get(i).getClassName()).remove(targets.get(i));
            }
        }
    }

    private static Map<String, Object> existing(AVObject object) throws AVException {
        Map<String, Object> row = find(object.getClassName(), object.getObjectId());
        if (row == null) {
            throw new AVException(101, "Object not found: " + object.getClassName() + " " + object.getObjectId());
        }
        return row;
    }

    static void post(Runnable callback) {
        // Callbacks go to the main looper, but the work itself has already run on the caller's
        // thread.
        new Handler(Looper.getMainLooper()).post(callback);
    }

    // JSON <-> stored values: pointers, files and dates use the cloud's {"__type": ...} forms.

    static Map<String, Object> readRow(JSONObject json) throws JSONException {
        @SuppressWarnings("unchecked")
        Map<String, Object> row = (Map<String, Object>) decode(json);
        for (String key : new String[]{"createdAt", "updatedAt"}) {
            if (row.get(key) instanceof String) {
                row.put(key, Date.from(Instant.parse((String) row.get(key))));
            }
        }
        row.putIfAbsent("createdAt", new Date());
        row.putIfAbsent("updatedAt", row.get("createdAt"));
        return row;
    }

    static Object decode(Object json) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        if (!(json instanceof JSONObject)) {
            return json == JSONObject.NULL ? null : json;
        }
        JSONObject o = (JSONObject) json;
        String type = o.optString("__type");
        if (type.equals("Pointer")) {
            return AVObject.createWithoutData(o.getString("className"), o.getString("objectId"));
        } else if (type.equals("Date")) {
            return Date.from(Instant.parse(o.getString("iso")));
        } else if (type.equals("File")) {
            File file = new File(o.getString("path"));
            AVFile avFile = new AVFile(o.getString("objectId"), o.getString("name"),
                    file.isAbsolute() ? file : new File(folder, o.getString("path")));
            files.put(avFile.getObjectId(), avFile);
            return avFile;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, decode(o.get(key)));
        }
        return map;
    }

    static Object encode(Object value) throws JSONException {
        if (value instanceof AVObject) {
            AVObject pointer = (AVObject) value;
            return new JSONObject().put("__type", "Pointer").put("className", pointer.getClassName())
                    .put("objectId", pointer.getObjectId());
        } else if (value instanceof AVFile) {
            AVFile file = (AVFile) value;
            return new JSONObject().put("__type", "File").put("objectId", file.getObjectId())
                    .put("name", file.getName()).put("path", file.file.getAbsolutePath());
        } else if (value instanceof Date) {
            return new JSONObject().put("__type", "Date").put("iso", ((Date) value).toInstant().toString());
        } else if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                o.put((String) e.getKey(), encode(e.getValue()));
            }
            return o;
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(encode(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    // Files are served at http://127.0.0.1:<port>/files/<objectId>/<name> by one server per JVM.

    static synchronized int port() {
        // File URLs point at this loopback server, on a port picked when it starts, rather than at
        // the service's file storage. The server is started once per JVM and is never stopped.
        if (port == 0) {
            // The server's dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(() -> {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    server.createContext("/files/", Store::serve);
                    server.start();
                    port = server.getAddress().getPort();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return port;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        AVFile file;
        synchronized (LOCK) {
            file = parts.length > 2 ? files.get(parts[2]) : null;
        }
        if (file == null || !file.file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
