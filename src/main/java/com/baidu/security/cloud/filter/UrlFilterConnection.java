/*
 * Sends URL-filter queries as HTTP POST requests to the owning engine's serverAddress and reads
 * the reply into bytes. postData opens a fresh connection on each call, writes the body and
 * returns the response stream. readBytes then drains that stream through a buffer kept on the
 * instance.
 */
package com.baidu.security.cloud.filter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.baidu.security.common.Logger;

/**
 * The Webfilter connection;
 */
final class UrlFilterConnection {

    /**
     * Every readBytes call reuses this buffer, so one instance should read only one stream at a
     * time.
     */
    private byte[] buffer;
    final UrlFilterEngine owner;

    UrlFilterConnection(UrlFilterEngine owner) {
        this.owner = owner;
        buffer = new byte[256];
    }

    /**
     * Returns null when the address is malformed or the connection cannot be opened. Connect and
     * read timeouts are 15 seconds each.
     */
    private HttpURLConnection openConnection2() {
        HttpURLConnection conn = null;
        try {
            Logger.debug("url filter serverAddress---------" + owner.serverAddress);
            conn = (HttpURLConnection) (new URL(owner.serverAddress)).openConnection();

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-TG-AUTH", "YOUR_AUTH_TOKEN");
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    /**
     * The body is encoded with the platform default charset. Returns null when no connection could
     * be made or any step throws. That includes an HTTP error status, for which
     * HttpURLConnection.getInputStream throws.
     */
    public InputStream postData(String postData) {
        InputStream responseStream = null;
        try {
            HttpURLConnection connection = openConnection2();
            if (connection != null) {
                BufferedOutputStream out = new BufferedOutputStream(connection
                        .getOutputStream());
                out.write(postData.getBytes());
                out.flush();
                out.close();
                responseStream = connection.getInputStream();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responseStream;
    }


    /** read inputstream into a byte array */
    public byte[] readBytes(InputStream in) throws IOException {
        byte[] bytes = null;
        if (in != null) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            int readAmount = 0;
            // A null stream gives null. The stream is read to its end but not closed here.
            while ((readAmount = in.read(buffer)) != -1) {
                content.write(buffer, 0, readAmount);
            }
            bytes = content.toByteArray();
            content.close();
        }
        return bytes;
    }

}
