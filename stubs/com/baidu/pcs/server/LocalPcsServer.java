// Stand-in for the cloud storage server (outside code; see README): a small HTTP server on this machine that keeps
// the files in a local folder and answers the storage requests of com.baidu.pcs (upload, list, search, mkdir, move,
// delete, download) in the server's JSON form. start() points the client's "pcs.server" setting at it.
package com.baidu.pcs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LocalPcsServer {
    private final File root;
    private final HttpServer server;

    private LocalPcsServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/rest/2.0/pcs/", this::handle);
        server.start();
    }

    /** Serves the files under root and points the storage client at this server. */
    public static LocalPcsServer start(File root) throws IOException {
        root.mkdirs();
        LocalPcsServer s = new LocalPcsServer(root);
        System.setProperty("pcs.server", "http://localhost:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("pcs.server");
    }

    public File getRoot() {
        return root;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private File file(String path) {
        if (path == null || !path.startsWith("/") || path.contains("..")) {
            return null;
        }
        return new File(root, path);
    }

    private JSONObject info(File f) throws JSONException {
        String path = f.getAbsolutePath().substring(root.getAbsolutePath().length());
        return new JSONObject().put("path", path).put("size", f.isDirectory() ? 0 : f.length())
                .put("isdir", f.isDirectory() ? 1 : 0).put("mtime", f.lastModified() / 1000)
                .put("ctime", f.lastModified() / 1000).put("fs_id", Math.abs(path.hashCode()));
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            String token = q.get("access_token");
            if (token == null || token.length() == 0 || "null".equals(token)) {
                send(ex, 400, error(110, "Access token invalid or no longer valid"));
                return;
            }
            String method = q.get("method");
            File f = file(q.get("path"));
            if ("download".equals(method)) {
                if (f == null || !f.isFile()) {
                    send(ex, 404, error(31066, "file does not exist"));
                    return;
                }
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody(); InputStream in = new FileInputStream(f)) {
                    in.transferTo(out);
                }
            } else if ("upload".equals(method) && f != null) {
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    out.write(filePart(body, type));
                }
                send(ex, 200, info(f));
            } else if ("mkdir".equals(method) && f != null) {
                f.mkdirs();
                send(ex, 200, info(f));
            } else if (("list".equals(method) || "search".equals(method)) && f != null) {
                File[] files = f.listFiles();
                if (files == null) {
                    send(ex, 404, error(31066, "file does not exist"));
                    return;
                }
                JSONArray list = new JSONArray();
                for (File child : files) {
                    if (q.get("wd") == null || child.getName().contains(q.get("wd"))) {
                        list.put(info(child));
                    }
                }
                send(ex, 200, new JSONObject().put("list", list));
            } else if ("move".equals(method) || "delete".equals(method)) {
                JSONArray items = new JSONObject(q.get("param")).getJSONArray("list");
                JSONArray done = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    File from = file(item.optString("move".equals(method) ? "from" : "path"));
                    File to = file(item.optString("to"));
                    boolean ok = from != null && from.exists()
                            && ("delete".equals(method) ? deleteAll(from) : to != null && moveTo(from, to));
                    if (!ok) {
                        send(ex, 404, error(31066, "file does not exist"));
                        return;
                    }
                    done.put(item);
                }
                send(ex, 200, new JSONObject().put("extra", new JSONObject().put("list", done)));
            } else {
                send(ex, 400, error(31023, "param error"));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, new JSONObject(Map.of("error_code", 31023, "error_msg", "param error")));
        }
    }

    private static boolean moveTo(File from, File to) {
        to.getParentFile().mkdirs();
        to.delete();
        return from.renameTo(to);
    }

    private static boolean deleteAll(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        return f.delete();
    }

    /** The bytes of the uploaded file in a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String type) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (part < 0 || start < 4 || end < 0) {
            throw new IOException("no file in the upload");
        }
        byte[] data = new byte[end - start];
        System.arraycopy(body, start, data, 0, data.length);
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
