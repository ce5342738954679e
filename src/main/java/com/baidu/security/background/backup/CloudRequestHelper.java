/*
 * Wraps a PcsClient so each cloud call uses the access token stored in AppPrefs. When the server
 * answers 110, the call is retried once after a new token is fetched with the stored refresh
 * token. Every public method runs the same loop: read the token, set it on the client, make the
 * call, and on 110 refresh the token and go round again. If the stored token is empty, the method
 * returns a locally built 110 result and makes no request. The tokenRefreshed flag is shared by
 * all methods of one instance, so after one successful refresh no later call on that instance
 * refreshes again.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.pcs.FileMetaResult;
import com.baidu.pcs.ListResult;
import com.baidu.pcs.OperationResult;
import com.baidu.pcs.PcsClient;
import com.baidu.pcs.SearchResult;
import com.baidu.security.cloud.filter.AccessToken;
import com.baidu.security.cloud.filter.AccessTokenClient;
import com.baidu.security.prefs.AppPrefs;

import java.util.List;

/**
 * Use this client to help calling pcs API correctly, most importantly, to
 * refresh access token if it's expired.
 * A result code of 110 means the access token was rejected.
 */
public final class CloudRequestHelper {

    /**
     * Shared by every method; its access token is overwritten before each request, so the latest
     * stored token is always the one sent.
     */
    private PcsClient client;

    private AppPrefs tokenStore;

    private Context context;

    /**
     * Set once a refresh succeeds and never reset, which limits each helper to one token refresh
     * across all its methods; a failed refresh leaves it false, so a later call may try again.
     */
    private boolean tokenRefreshed = false;

    /**
     * Set by markCancelled; the download methods hand this helper to the progress timers they
     * create.
     */
    boolean cancelled = false;

    public CloudRequestHelper(final PcsClient client2, final Context ctx) {
        client = client2;
        context = ctx;
        tokenStore = new AppPrefs(ctx);
    }

    /**
     * Asks AccessTokenClient for a new token pair using the stored refresh token and account id.
     * On success both tokens are saved, so the retry pass reads the new access token from the
     * store. A null result is passed back unchanged, and the caller then stops retrying.
     */
    private AccessToken refreshToken() {
        AccessToken token = new AccessTokenClient(context)
                .getAccessToken(tokenStore.getAccountRefreshToken(), tokenStore.getBaiduAccountId());
        if (token != null) {
            tokenStore.setAccountAccessToken(token.accessToken);
            tokenStore.setAccountRefreshToken(token.refreshToken);
        }
        return token;
    }

    /**
     * Forwards the list to PcsClient.getFileMetas and returns its ListResult, whose status code
     * carries the outcome; RestoreTask passes key/value pairs of temp path and new name.
     */
    public ListResult deleteFiles(final List paths) {
        ListResult result;
        boolean retry = false;
        do {
            // Reset on every pass, so the loop ends unless this pass made a successful refresh.
            retry = false;
            String token = tokenStore.getAccountAccessToken();
            // An empty or null stored token gives a locally built result with code 110, the code
            // callers treat as a token failure, and no request is made.
            if (TextUtils.isEmpty(token)) {
                result = new ListResult();
                result.status.code = 110;
                return result;
            }

            client.setAccessToken(token);
            result = client.getFileMetas(paths);
            // Triggers at most one refresh per helper. Example: the token has expired and the
            // refresh succeeds, so the loop runs a second time with the new token. If that pass
            // also returns 110, tokenRefreshed is now true and the 110 result is returned as is.
            if (result.status.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }

    public void markCancelled() {
        cancelled = true;
    }

    /**
     * Fetches one file's metadata with the same token-retry loop; here the outcome is in
     * result.result.code rather than status.code.
     */
    public FileMetaResult getMetadata(final String path) {
        FileMetaResult result;
        boolean retry = false;
        do {
            retry = false;
            String token = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(token)) {
                result = new FileMetaResult();
                result.result.code = 110;
                return result;
            }

            client.setAccessToken(token);
            result = client.getFileMeta(path);
            if (result.result.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }

    /**
     * Resolves the local name to an absolute path in the app's private files directory. It passes
     * that path, the remote path and a ProgressTimer bound to this helper to PcsClient.moveFile.
     */
    public FileMetaResult downloadFile(final String to, final String from,
                                       final ProgressListener progress) {
        FileMetaResult result;
        boolean retry = false;
        do {
            retry = false;
            // Recomputed on each pass; getFileStreamPath throws IllegalArgumentException if the
            // name contains a path separator, so only plain file names work.
            String to2 = context.getFileStreamPath(to).getAbsolutePath();
            String token = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(token)) {
                result = new FileMetaResult();
                result.result.code = 110;
                return result;
            }

            client.setAccessToken(token);
            result = client.moveFile(to2, from, new ProgressTimer(this, progress));
            if (result.result.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }

    /**
     * Calls PcsClient.searchFiles with only the folder path and null for the other two arguments;
     * RestoreTask reads the FileInfo list from the result.
     */
    public SearchResult listFolder(final String path) {
        SearchResult result;
        boolean retry = false;
        do {
            retry = false;
            String token = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(token)) {
                result = new SearchResult();
                result.status.code = 110;
                return result;
            }
            client.setAccessToken(token);
            result = client.searchFiles(path, null, null);
            if (result.status.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }

    /**
     * Downloads a remote file to the given plain name in the private files directory, reporting
     * through a ProgressTimerAlt bound to this helper. The remote path comes first here, the
     * reverse of downloadFile's argument order.
     */
    public OperationResult downloadFileWithProgress(final String from,
                                                    final String to,
                                                    final ProgressListener progress) {
        OperationResult result;
        boolean retry = false;
        do {
            retry = false;
            String to2 = context.getFileStreamPath(to).getAbsolutePath();
            String token = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(token)) {
                result = new OperationResult();
                result.code = 110;
                return result;
            }
            client.setAccessToken(token);
            result = client.downloadFile(from, to2, new ProgressTimerAlt(this, progress));
            if (result.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }

    /**
     * Forwards the list of remote paths to PcsClient.deleteFiles; RestoreTask uses it to remove
     * temp files, the unfinished marker and superseded backups.
     */
    public OperationResult renameFiles(final List pairs) {
        OperationResult result;
        boolean retry = false;
        do {
            retry = false;
            String token = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(token)) {
                result = new OperationResult();
                result.code = 110;
                return result;
            }
            client.setAccessToken(token);
            result = client.deleteFiles(pairs);
            if (result.code == 110 && !tokenRefreshed) {
                AccessToken token2 = refreshToken();
                if (token2 != null) {
                    tokenRefreshed = true;
                    retry = true;
                }
            }
        } while (retry);
        return result;
    }
}
