/*
 * Downloads a URL into a file with a GET request. The connection comes from NetworkUtils, which
 * may route it through a proxy, and is given timeouts and headers before its status is checked for
 * 200. Chosen response headers can be copied into a caller-supplied map. The body is decompressed
 * according to Content-Encoding before FileUtils writes it. Connect failures surface as
 * IOException and non-200 responses as HttpStatusException, and the connection is disconnected on
 * every exit once it is open.
 */
package com.daldato.optimizer.utils;

import android.content.Context;

import com.daldato.optimizer.log.CommonLog;
import com.daldato.optimizer.log.DebugFlags;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpDownloader {

    private static final boolean debugLogging = DebugFlags.DEBUG;

    private int connectTimeout;
    private int readTimeout;

    /**
     * Carries the status of a non-200 response, and the message includes it: a 404 gives "Http
     * status exception-404".
     */
    public static class HttpStatusException extends IOException {
        private int statusCode;

        public HttpStatusException(int statusCode) {
            super("Http status exception-" + statusCode);
            this.statusCode = statusCode;
        }
    }

    private HttpDownloader(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Both the connect timeout and the read timeout are 20000 milliseconds.
     */
    public static HttpDownloader createDefault() {
        return new HttpDownloader(20000, 20000);
    }

    public void download(Context context, String urlString, File targetFile, String encoding,
            HashMap<String, String> requestHeaders, List<String> names,
            HashMap<String, String> resultHeaders)
            throws IOException,
                HttpStatusException {

        // download always passes false for onlyPost, so every request made here is a GET.
        HttpURLConnection connection = openConnection(context, urlString, false, encoding, requestHeaders);

        try {
            connection.connect();
        } catch (Exception e) {
            // Any failure from connect, checked or unchecked, is rethrown as an IOException that
            // carries only its string form.
            throw new IOException(e.toString());
        }

        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(responseCode);
            }

            if (names != null && resultHeaders != null) {
                readResponseHeaders(connection, names, resultHeaders);
            }

            saveResponse(connection, targetFile);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(Context context, String urlString, boolean onlyPost,
            String encoding, HashMap<String, String> map) throws IOException {
        HttpURLConnection connect = NetworkUtils.openConnection(context, urlString);
        connect.setConnectTimeout(connectTimeout);
        connect.setReadTimeout(readTimeout);
        connect.setDoInput(true);
        connect.setUseCaches(false);
        // Because gzip and deflate are advertised here, saveResponse must unwrap the body
        // according to Content-Encoding.
        connect.setRequestProperty("Accept-Encoding", "gzip,deflate");

        connect.setRequestProperty("Charset", encoding);
        if (map != null) {
            // Caller headers are added after the defaults with addRequestProperty, which appends
            // values rather than replacing Accept-Encoding or Charset.
            addRequestHeaders(connect, map);
        }
        if (onlyPost) {
            connect.setDoOutput(true);
            connect.setRequestMethod("POST");
        } else {
            connect.setRequestMethod("GET");
        }

        return connect;
    }

    private void addRequestHeaders(HttpURLConnection connection,
            HashMap<String, String> paramHashMap) {
        for (Map.Entry<String, String> entry : paramHashMap.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private void readResponseHeaders(HttpURLConnection connection, List<String> list,
            HashMap<String, String> map) {
        String value;
        // The map is cleared first, so afterwards it holds only the requested names present in
        // this response, and absent headers get no entry.
        map.clear();
        for (String key : list) {
            value = connection.getHeaderField(key);
            if (value != null) {
                map.put(key, value);
            }
        }
    }

    private void saveResponse(HttpURLConnection connection, File file) throws IOException {
        String contentEncoding = connection.getContentEncoding();
        if (debugLogging) {
            CommonLog.logDebug(
                    "DxHttpClient",
                    "response code: " + connection.getResponseCode() + ", encoding: "
                            + contentEncoding + ", method: " + connection.getRequestMethod());
        }
        InputStream inputStream = null;
        try {
            // An IllegalStateException here is ignored and treated like a null stream, which then
            // becomes the IOException below.
            inputStream = connection.getInputStream();
        } catch (IllegalStateException e) {
        }
        if (inputStream == null) {
            throw new IOException("HttpURLConnection.getInputStream() returned null");
        }

        // gzip is checked before deflate, so a value containing both is read as gzip. Any other
        // encoding, or none, leaves the stream as it is.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            inputStream = new GZIPInputStream(inputStream);
        } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
            inputStream = new InflaterInputStream(inputStream);
        }

        try {
            FileUtils.copyStreamToFile(inputStream, file);
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

}
