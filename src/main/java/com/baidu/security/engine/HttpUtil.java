/*
 * Performs blocking HTTP and HTTPS requests over HttpURLConnection: form posts, raw octet-stream
 * uploads from a file or stream, and downloads to a file, with progress, success and failure
 * reported to an optional Handler as numbered messages. Each public entry point first records the
 * request settings with setRequestParams. getConnection then builds a configured connection,
 * setting up a shared static TLS context from an asset keystore on first use. pipeRequest,
 * postBody or openInputStream send the request and return the response stream, which
 * responseToString or responseToFile consume. The live connection, the cancelled flag and the
 * once-per-request failure flag are instance state shared by all these steps, and cancel touches
 * them from outside.
 */
package com.baidu.security.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class HttpUtil {

    /**
     * Default connect and read timeout in milliseconds, used when a negative timeout is passed, by
     * uploadStream, and by the no-file branch of uploadFile.
     */
    private static final int TIMEOUT = 5000;

    private Context context;
    private String method;
    private String url;
    private String contentType;
    /**
     * Raw map whose keys and values are cast to String in getConnection; a non-String entry throws
     * there and is caught, so the whole connection comes back null.
     */
    private Map headers;
    /**
     * Last connection built by getConnection; each entry point disconnects and clears it in its
     * finally block, and cancel disconnects it from outside the request.
     */
    private HttpURLConnection connection;
    /**
     * Once set by cancel it is never cleared, so any later request on this instance stops at its
     * first cancel check.
     */
    private boolean cancelled;
    /**
     * Sent as arg1 of failure and download-progress messages; sendProgress drops messages whose
     * arg1 is not positive, so while this stays 0 download progress messages are not posted.
     */
    private int taskId;
    private int sendTag;
    private Handler handler;
    /**
     * Monitor notified in each entry point's finally block when the request ended with cancelled
     * set.
     */
    protected Object lock;
    /**
     * 1 KB chunk buffer for reading responses in readBytes and responseToFile; buf below is the 8
     * KB chunk buffer for upload bodies.
     */
    byte[] buffer;
    /**
     * Limits failure reporting to one message per request; getConnection resets it to false at the
     * start of every request.
     */
    private boolean sendNetConnnFailMsgOnce;
    /**
     * When true, responseToString un-gzips the body through ZipUtil instead of reading raw bytes;
     * the shown code only ever sets it to false.
     */
    private boolean mNeedFullRead;
    private int mTimeout;
    /**
     * Static, so every instance shares it; it is created once and re-initialised by any instance
     * whose sNeedSSLVerify is still true when it builds a connection.
     */
    private static SSLContext sslContext;
    /**
     * Starts true per instance, so the first getConnection on each instance redoes the TLS setup;
     * markSslPending sets it back to true.
     */
    private boolean sNeedSSLVerify;
    /**
     * Kept as text because it is sent unchanged as the Content-Length header and only parsed for
     * fixed-length streaming.
     */
    private String contentLength;
    byte[] buf;

    /**
     * Leaves context and handler null, so no Handler messages are ever posted by this instance.
     */
    public HttpUtil() {
        sendTag = 0;
        taskId = 0;
        handler = null;
        cancelled = false;
        lock = new Object();
        buffer = new byte[1024];
        buf = new byte[8192];
        mNeedFullRead = false;
        sendNetConnnFailMsgOnce = false;
        sNeedSSLVerify = true;
        mTimeout = TIMEOUT;
        fixedLengthMode = false;
    }

    /**
     * Both arguments are stored as given; the Handler receives messages 100 (failure), 102
     * (success) and the 103–108 progress codes.
     */
    public HttpUtil(final Context context, final Handler handler) {
        sendTag = 0;
        taskId = 0;
        this.handler = null;
        cancelled = false;
        lock = new Object();
        buffer = new byte[1024];
        buf = new byte[8192];
        mNeedFullRead = false;
        sendNetConnnFailMsgOnce = false;
        sNeedSSLVerify = true;
        mTimeout = TIMEOUT;
        fixedLengthMode = false;
        this.context = context;
        this.handler = handler;

    }

    /**
     * Opens the connection, writes the optional body string, then copies is into the request body
     * in 8 KB chunks, posting message 103 with each chunk size and the running total, and finally
     * opens the response stream. It returns null when there is no connection, when memory runs out
     * opening the output, when cancelled mid-copy, or after a non-timeout IOException, which posts
     * one failure message. When is is null nothing is written, but the response is still
     * requested.
     */
    private InputStream pipeRequest(final InputStream is, final String body) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        InputStream result = null;
        HttpURLConnection conn = getConnection();
        try {
            if (conn != null && is != null) {
                Logger.debugWithTag("SCAN", "before" + System.currentTimeMillis());
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(conn.getOutputStream());
                } catch (OutOfMemoryError exception) {
                    Logger.error("memory is not enough");
                    return result;
                }
                if (body != null) {
                    bos.write(body.getBytes());
                    bos.flush();
                }
                int count = 0;
                // Boxed because it is passed as the message object; after chunks of 8192 and 100
                // bytes the second message carries 8292.
                Long contentLength = 0L;

                // Cancellation is checked after each read, so a chunk read after cancel is
                // discarded rather than sent.
                while ((count = is.read(buf)) != -1) {
                    if (cancelled) {
                        Logger.debug("HttpUtil requestFromServerStream mIsCancel");
                        return result;
                    }
                    bos.write(buf, 0, count);
                    bos.flush();
                    contentLength += count;
                    // Uses sendTag as arg1, so these messages are dropped while sendTag is 0.
                    sendProgress(103, sendTag, count, contentLength);
                }
                bos.flush();
                bos.close();
                bos = null;
            }

            if (conn != null) {
                // For HTTP error statuses HttpURLConnection throws IOException here, so such
                // responses go to the catch below rather than returning a stream.
                result = conn.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("204 requestFromServerStream sendNetConnnFailMsg");
            Logger.debugWithTag("SCAN", "after" + System.currentTimeMillis());
            sendConnFailMsg(e);

            // Socket timeouts are reported and then rethrown, which lets uploadStream pass them on
            // to its caller.
            if (e instanceof SocketTimeoutException)
                throw e;
        }

        return result;
    }

    /**
     * Writes body as the request entity and returns the response stream, or null when there is no
     * connection or anything throws. A null body throws inside the try and ends up as a failure
     * message.
     */
    private InputStream postBody(final String body) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        InputStream result = null;
        HttpURLConnection conn = getConnection();
        if (conn != null) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
                bos.write(body.getBytes());
                bos.flush();
                bos.close();
                bos = null;
                result = conn.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("175 requestFromServerStream sendNetConnnFailMsg");
                sendConnFailMsg(e);
            }
        }

        return result;
    }

    /**
     * Reads the whole response into memory and decodes it with the platform default charset,
     * posting message 102 on success. A null stream, a null read result (cancellation or read
     * error) or an exception all post failure message 100 instead, which sendConnFailMsg
     * suppresses once cancelled.
     */
    private String responseToString(final InputStream is) {
        String result = null;
        if (is != null) {
            try {
                byte[] data;
                if (mNeedFullRead) {
                    data = ZipUtil.ungzipToBytes(is);
                } else {
                    data = readBytes(is);

                }
                if (data == null) {
                    Logger.debug("responseToString sendNetConnnFailMsg");
                    sendConnFailMsg((Exception) null);
                } else {
                    Logger.debug("responseToString sendNetConnnSucMsg");
                    sendSucMsg();
                    result = new String(data);
                }

            } catch (Exception e) {
                e.printStackTrace();
                sendConnFailMsg(e);
            }
        } else {
            Logger.debug("243 responseToString sendNetConnnFailMsg");
            sendConnFailMsg((Exception) null);
        }

        return result;
    }

    /**
     * Posts only when a Handler exists and arg1 is positive; arg2 carries the chunk size and obj
     * the running total.
     */
    private void sendProgress(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            if (arg1 > 0) {
                handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
            }
        }
    }

    /**
     * Posts message 100 carrying taskId and the stack trace text of e (built from null when there
     * is no exception). Nothing is posted after cancel, or a second time within one request.
     */
    private void sendConnFailMsg(Exception e) {

        Logger.debug("HttpUtil sendNetConnnFailMsg mSendNetConnFailMsgOnce:"
                        + sendNetConnnFailMsgOnce);
        if (handler != null && sendNetConnnFailMsgOnce == false && cancelled == false) {
            Logger.debug("sendNetConnnFailMsg");
            handler.sendMessage(handler.obtainMessage(100, taskId, 0,
                            CommonUtils.getStackTraceString(e)));
            sendNetConnnFailMsgOnce = true;
        }
    }

    /**
     * A negative timeout falls back to TIMEOUT: -1 gives 5000 ms, while 0 is kept and means no
     * timeout for HttpURLConnection. The fields set here are read later by getConnection, so this
     * must run before any send method.
     */
    private void setRequestParams(String type, String url, final String contentType,
            final String contentLength, final Map headers, int timeout) {

        if (timeout >= 0) {
            this.mTimeout = timeout;
        } else {
            this.mTimeout = TIMEOUT;
        }
        this.method = type;
        this.url = url;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.headers = headers;
    }

    /**
     * Overwrites file with the response, posting 108 before the first read, 104 per chunk, then
     * 105 with the total and the success message. Returns true only when the stream was copied to
     * the end. A cancel mid-copy returns false. A file that cannot be opened is caught as
     * FileNotFoundException before the IOException branch, so it returns false without posting a
     * failure message.
     */
    private boolean responseToFile(final InputStream is, final File file) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            if (is != null) {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                sendProgress(108, taskId, 0, null);
                int count = 0;
                long contentLength = 0L;
                while ((count = is.read(buffer)) != -1) {
                    if (cancelled) {
                        Logger.debug("HttpUtil responseToFile mIsCancel");
                        return result;
                    }
                    bos.write(buffer, 0, count);
                    bos.flush();
                    contentLength += count;
                    sendProgress(104, taskId, count, contentLength);
                }
                sendProgress(105, taskId, 0, contentLength);
                Logger.debug("responseToFile suc");
                sendSucMsg();
                bos.flush();
                bos.close();
                bos = null;
                result = true;
            } else {
                Logger.debug("responseToFile sendNetConnnFailMsg");
                sendConnFailMsg((Exception) null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(connection + ", responseToFile sendNetConnnFailMsg");
            sendConnFailMsg(e);
        }

        return result;
    }

    /**
     * Empty message 102, skipped when there is no Handler or the request was cancelled.
     */
    private void sendSucMsg() {
        if (handler != null && cancelled == false) {
            Logger.debug("sendNetConnnSucMsg");
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * Collects the stream into a byte array, returning an empty array for an empty stream. It
     * returns null on cancellation, checked after each chunk and again at end of stream, and on
     * any exception.
     */
    private byte[] readBytes(final InputStream is) {
        byte[] result = null;
        try {
            if (is != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    if (cancelled) {
                        Logger.debug("HttpUtil getResponse 695 mIsCancel");
                        return result;
                    }
                    baos.write(buffer, 0, count);
                }
                if (cancelled) {
                    Logger.debug("HttpUtil getResponse 701 mIsCancel");
                    return result;
                }
                result = baos.toByteArray();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * On the first call per instance, sets up TLS: loads a BKS keystore from the assets file,
     * feeds it to both the key and trust manager factories, and installs the resulting socket
     * factory and hostname verifier as process-wide HttpsURLConnection defaults. Exceptions in
     * this setup propagate to the caller. It then returns null when the device is reported offline
     * or method or url is empty. Otherwise it configures method, timeouts and headers. Any error
     * inside that try also yields null, and callers turn a null stream into a failure message.
     */
    private HttpURLConnection getConnection() throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        if (sNeedSSLVerify) {
            AssetManager am = context.getAssets();
            InputStream in = null;
            if (sslContext == null) {
                sslContext = SSLContext.getInstance("TLS");
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            KeyStore keyStore = KeyStore.getInstance("BKS");

            in = am.open("Cloud.bks");
            // Loading with a null password reads the entries without checking the store's
            // integrity.
            keyStore.load(in, null);
            in.close();
            in = null;
            kmf.init(keyStore, "changeit".toCharArray());
            tmf.init(keyStore);
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier(this));
            sNeedSSLVerify = false;
        }

        HttpURLConnection conn = null;
        // Reset on every request so each new request can post its own single failure message.
        sendNetConnnFailMsgOnce = false;
        if (context != null && !CommonUtils.isNetworkConnected(context)) {
            Logger.debug("!CommonMethods.isNetworkAvailable(mContext)");
            return conn;
        }

        // A null connection here posts nothing itself; the later null response stream triggers the
        // failure message.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
            return conn;
        }

        // Any other verb is coerced: "PUT" or "DELETE" is sent as POST.
        if (!method.equals("POST") && !method.equals("GET")) {
            method = "POST";
        }

        // Turns keep-alive off through a JVM-wide system property, which affects every HTTP client
        // in the process, not just this connection.
        if (!CommonUtils.isOsVersionAbove2_2()) {
            System.setProperty("http.keepAlive", "false");
        }

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
            }
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(mTimeout);
            Logger.debug("conn.setConnectTimeout(mTimeout): " + mTimeout);
            conn.setReadTimeout(mTimeout);

            PackageInfo packInfo = CommonUtils.getPackageInfo2(context, context.getPackageName());
            if (packInfo != null) {
                // For versionName "3.1" this gives "client/3.1".
                String userAgent = new StringBuilder().append("client/").append(packInfo.versionName).toString();
                Logger.debug("http header: " + userAgent);
                conn.setRequestProperty("User-Agent", userAgent);
            }

            // If getPackageInfo2 returns null here, the dereference throws and both
            // x-client-version and the following Accept-Language header are skipped.
            try {
                String versionName = CommonUtils.getPackageInfo2(context, context.getPackageName()).versionName;
                Logger.debug("HttpUtil getConnection versionName:" + versionName);
                conn.setRequestProperty("x-client-version", versionName);
                
                conn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
            } catch (Exception e) {
            }

            // Caller headers are applied after the defaults above, so they replace User-Agent or
            // Accept-Language of the same name. The POST headers set below come later still and
            // win over them.
            if (headers != null) {
                Iterator iter = headers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    conn.setRequestProperty(key, val);
                }
            }

            if (method.equals("POST")) {
                if (CommonUtils.isOsVersionAbove2_2()) {
                    conn.setRequestProperty("keep-alive", "true");
                }

                conn.setRequestProperty("Content-Type", contentType);
                // Only a parseable non-zero length enables fixed-length streaming: "2048" streams
                // exactly 2048 bytes, while "0" or unparseable text leaves HttpURLConnection to
                // buffer the body.
                if (fixedLengthMode) {
                    int size = 0;
                    try {
                        size = Integer.parseInt(contentLength);
                    } catch (Exception e) {

                    }
                    if (size != 0) {
                        conn.setFixedLengthStreamingMode(size);
                    }
                }
                if (!TextUtils.isEmpty(contentLength)) {
                    conn.setRequestProperty("Content-Length", contentLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
            return conn;
        }

        // Stored so that cancel and the entry points' finally blocks can disconnect it.
        this.connection = conn;
        return conn;
    }

    /**
     * Used for bodiless requests: opens the connection and returns its response stream, or null
     * with one failure message if that fails.
     */
    private InputStream openInputStream() throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        InputStream result = null;
        HttpURLConnection conn = getConnection();
        if (conn != null) {
            try {
                result = conn.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug("175 requestFromServerStream sendNetConnnFailMsg");
                sendConnFailMsg(e);
            }

        }

        return result;
    }

    /**
     * Downloads url into file with a 120000 ms timeout and returns true only when the full
     * response was written. With a Handler present and the network down, it just posts a failure
     * message. An empty url or null file returns false with nothing posted. Cancellation is
     * checked between each step. The finally block closes the stream, disconnects, and wakes a
     * waiter on lock if the request was cancelled.
     */
    public final boolean downloadFile(String url, String body, final File file) {
        boolean result = false;
        // The given body is not used; downloads always go out as GET.
        body = null;
        // Without a Handler the request is attempted even when the network check fails, because
        // there is no one to report to.
        if (CommonUtils.isNetworkConnected(context) || handler == null) {
            if (TextUtils.isEmpty(url) || file == null) {
                Logger.debug("[" + body + "]");
            } else {
                InputStream is = null;

                try {
                    if (TextUtils.isEmpty(body)) {
                        setRequestParams("GET", url, null, null, null, 120000);
                        if (cancelled) {
                            Logger.debug("HttpUtil downloadFile 454 mIsCancel");
                            return result;
                        }

                        is = openInputStream();
                    } else {
                        setRequestParams("POST", url, "application/x-www-form-urlencoded",
                                String.valueOf(body.getBytes().length), null, 120000);
                        if (cancelled) {
                            Logger.debug("HttpUtil downloadFile 462 mIsCancel");
                            return result;
                        }

                        is = postBody(body);
                    }

                    if (cancelled) {
                        Logger.debug("HttpUtil downloadFile 469 mIsCancel");
                        return result;
                    }

                    result = responseToFile(is, file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (connection != null) {
                            connection.disconnect();
                            connection = null;
                        }

                        // Wakes one thread waiting on lock, but only when the request ended
                        // cancelled.
                        if (cancelled) {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }

            return result;
        } else {
            sendConnFailMsg((Exception) null);
            return result;
        }
    }

    /**
     * Set by the upload methods and read by getConnection. Nothing in the shown code resets it, so
     * later POSTs on this instance also use fixed-length streaming when their length parses to
     * non-zero.
     */
    private boolean fixedLengthMode;

    /**
     * POSTs is as application/octet-stream with the given headers, sending length as
     * Content-Length and returning the response text or null. A null url or null headers returns
     * null without a message. With no stream, it sends Content-Length "0" and no body. Socket
     * timeouts are rethrown to the caller; all other exceptions are swallowed.
     */
    public final String uploadStream(String url, final String params, final Map headers,
            InputStream is, int length) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        String result = null;
        if (CommonUtils.isNetworkConnected(context) || handler == null) {

            Logger.debug("HttpUtil uploadFile params: " + headers);
            if (TextUtils.isEmpty(url) || headers == null) {
                return result;
            } else {
                InputStream response = null;
                try {
                    if (is != null) {
                        setRequestParams("POST", url, "application/octet-stream", "" + length,
                                headers, TIMEOUT);
                        if (cancelled) {
                            Logger.debug("HttpUtil uploadFile 580 mIsCancel");
                            return result;
                        }
                        // Must be set before pipeRequest, because getConnection reads it while
                        // building the connection.
                        fixedLengthMode = true;

                    } else {
                        setRequestParams("POST", url, "application/octet-stream", "0", headers,
                                TIMEOUT);
                    }
                    response = pipeRequest(is, null);
                    if (cancelled) {
                        Logger.debug("HttpUtil uploadFile 592 mIsCancel");
                        return result;
                    }
                    result = responseToString(response);
                } catch (Exception e) {
                    // A timeout from pipeRequest arrives here as SocketTimeoutException and is
                    // passed on to the caller.
                    if (e instanceof SocketTimeoutException)
                        throw e;
                } finally {
                    try {
                        if (response != null) {
                            response.close();
                        }

                        if (connection != null) {
                            connection.disconnect();
                            connection = null;
                        }

                        if (cancelled) {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    } catch (Exception ee) {
                    }

                }
            }

            return result;
        } else {
            sendConnFailMsg((Exception) null);
            return result;
        }
    }

    /**
     * Uploads file as application/octet-stream with params as request headers and returns the
     * response text or null. An existing file gets a 120000 ms timeout and fixed-length streaming
     * at file.length(). A null or missing file sends an empty POST with Content-Length "0" and a
     * 5000 ms timeout. Every exception, timeouts included, is swallowed here.
     */
    public final String uploadFile(String url, final Map params, final File file) {
        String result = null;
        if (CommonUtils.isNetworkConnected(context) || handler == null) {

            Logger.debug("HttpUtil uploadFile params: " + params);
            if (TextUtils.isEmpty(url) || params == null) {
                return result;
            } else {
                InputStream is = null;
                FileInputStream fi = null;

                try {
                    if (file != null && file.exists()) {
                        setRequestParams("POST", url, "application/octet-stream", ""
                                + file.length(), params, 120000);
                        if (cancelled) {
                            Logger.debug("HttpUtil uploadFile 580 mIsCancel");
                            return result;
                        }
                        fixedLengthMode = true;
                        // Opened only after setRequestParams and the cancel check; it is closed in
                        // the finally block together with the response stream.
                        fi = new FileInputStream(file);
                    } else {
                        setRequestParams("POST", url, "application/octet-stream", "0", params,
                                TIMEOUT);
                    }
                    is = pipeRequest(fi, null);

                    if (cancelled) {
                        Logger.debug("HttpUtil uploadFile 592 mIsCancel");
                        return result;
                    }
                    result = responseToString(is);
                } catch (Exception e) {
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fi != null) {
                            fi.close();
                        }

                        if (connection != null) {
                            connection.disconnect();
                            connection = null;
                        }

                        if (cancelled) {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    } catch (Exception ee) {
                    }
                }
            }

            return result;
        } else {
            sendConnFailMsg((Exception) null);
            return result;
        }
    }

    /**
     * POSTs body as application/x-www-form-urlencoded and returns the response text, or null. An
     * empty url or body returns null with no message posted. Content-Length is the byte count in
     * the default charset: "a=1&b=2" gives "7". A negative timeout becomes 5000 ms.
     */
    public final String postForm(String url, final String body, final int timeout) {
        String result = null;
        if (CommonUtils.isNetworkConnected(context) || handler == null) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
                return result;
            } else {
                Logger.debug("HttpUtil postForm strUrl: " + url);
                InputStream is = null;

                try {
                    if (cancelled) {
                        Logger.debug("HttpUtil postForm 637 mIsCancel");
                        return result;
                    }
                    setRequestParams("POST", url, "application/x-www-form-urlencoded",
                            String.valueOf(body.getBytes().length), null, timeout);
                    if (cancelled) {
                        Logger.debug("HttpUtil postForm 642 mIsCancel");
                        return result;
                    }
                    is = postBody(body);
                    if (cancelled) {
                        Logger.debug("HttpUtil postForm 650 mIsCancel");
                        return result;
                    }

                    result = responseToString(is);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (connection != null) {
                            connection.disconnect();
                            connection = null;
                        }

                        if (cancelled) {
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }

            }

            return result;
        } else {
            sendConnFailMsg((Exception) null);
            return result;
        }
    }

    /**
     * Synchronized only against other cancel calls; the request methods do not lock, so this runs
     * while a request is in progress on another thread. Setting cancelled first means the failure
     * and success messages are suppressed from then on. Disconnecting stops the live connection.
     */
    public final synchronized void cancel() {
        Logger.debug("HttpUtil is cancelled");
        try {
            cancelled = true;
            if (connection != null) {
                Logger.debug("HttpUtil mConnection.disconnect()");
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The argument is ignored; full reading is always switched off.
    public final void disableFullRead(boolean mNeedFullRead) {
        this.mNeedFullRead = false;
    }

    /**
     * The argument is ignored. Setting the flag makes the next getConnection reload the keystore,
     * re-initialise the shared static sslContext, and reinstall the process-wide HTTPS defaults.
     */
    public final void markSslPending(boolean needVerify) {
        sNeedSSLVerify = true;
    }

}
