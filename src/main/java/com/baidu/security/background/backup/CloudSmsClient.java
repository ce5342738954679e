/*
 * Wraps a PcsClient so each cloud call first loads the stored access token from AppPrefs and, if
 * the call comes back with code 110, refreshes the token once and repeats it. Every public
 * operation runs the same loop: read the token, return a locally built response with code 110 when
 * none is stored, otherwise set the token on the client and make the call. The retried and
 * canceled flags are shared by all operations on an instance and never cleared, so at most one
 * refresh-and-retry happens in its lifetime and a cancel affects every later upload or download.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.baidu.pcs.PcsClient;
import com.baidu.security.cloud.AccessTokenEngine;
import com.baidu.security.cloud.AccessTokenEngine.AccessToken;
import com.baidu.security.prefs.AppPrefs;

public class CloudSmsClient {
    /**
     * Callback given to uploadFile and downloadFile; it receives the current and total values the
     * PcsClient reports, unchanged.
     */
    public interface ProgressListener {
        public void onProgress(long current, long total);
    }

    /**
     * Set after the first successful token refresh and never reset, so later 110 responses from
     * any method of this instance are returned without another refresh.
     */
    private boolean retried = false;
    /**
     * Read by the transfer listeners' toContinue; once true it stays true, so toContinue returns
     * false for every later transfer as well.
     */
    private boolean canceled = false;
    private PcsClient cloudApi;
    private Context context;
    /**
     * Holds the access token, refresh token and account id; refreshConfig writes new tokens back
     * here.
     */
    private AppPrefs tokenStore;

    public CloudSmsClient(PcsClient cloudApi, Context context) {
        this.cloudApi = cloudApi;
        this.context = context;
        tokenStore = new AppPrefs(context);
    }

    /**
     * Only sets the flag; a running transfer sees it when the PcsClient next calls toContinue, and
     * the non-transfer calls ignore it.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Sends the key-value request through getFileMetas. Example: an expired stored token gives
     * code 110 on the first pass; if refreshConfig returns a token, retried becomes true and the
     * loop runs again with the new token read from prefs, and whatever that second call returns is
     * final.
     */
    public com.baidu.pcs.ListResult syncRecords(List<com.baidu.pcs.KeyValue> request) {
        boolean needRetry = false;
        com.baidu.pcs.ListResult categoryResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            // With no stored token no request is made; the caller gets an empty result whose
            // status code is set to 110, the same code the refresh check below looks for.
            if (TextUtils.isEmpty(accessToken)) {
                categoryResponse = new com.baidu.pcs.ListResult();
                categoryResponse.status.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);
            categoryResponse = cloudApi.getFileMetas(request);
            // A refresh is tried only on code 110 and only if this instance has not retried
            // before; if refreshConfig returns null, needRetry stays false and the 110 response is
            // returned.
            if(categoryResponse.status.code == 110 && !retried){
                AccessToken accessToken1 = refreshConfig();
                if(accessToken1 != null){
                    retried = true;
                    needRetry = true;
                }
            }

        } while (needRetry);
        return categoryResponse;
    }

    /**
     * Same loop as syncRecords, for one path's metadata via getFileMeta; this response type keeps
     * its status under result rather than status.
     */
    public com.baidu.pcs.FileMetaResult queryRecord(String cloudPath) {
        boolean needRetry = false;
        com.baidu.pcs.FileMetaResult headResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                headResponse = new com.baidu.pcs.FileMetaResult();
                headResponse.result.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);
            headResponse = cloudApi.getFileMeta(cloudPath);
            if(headResponse.result.code == 110 && !retried){
                AccessToken accessToken1 = refreshConfig();
                if(accessToken1 != null){
                    retried = true;
                    needRetry = true;
                }
            }

        } while (needRetry);
        return headResponse;
    }

    /**
     * Same loop again, calling searchFiles with the path and null for the other two arguments.
     */
    public com.baidu.pcs.SearchResult fetchRecord( String cloudPath) {
        boolean needRetry = false;
        com.baidu.pcs.SearchResult listFilesResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                listFilesResponse = new com.baidu.pcs.SearchResult();
                listFilesResponse.status.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);
            listFilesResponse = cloudApi.searchFiles(cloudPath, null, null);
            if(listFilesResponse.status.code == 110 && !retried){
                AccessToken newAccessToken = refreshConfig();
                if(newAccessToken != null){
                    retried = true;
                    needRetry = true;
                }
            }
        } while (needRetry);
        return listFilesResponse;
    }

    /**
     * Same token and retry handling as syncRecords. This response type keeps its status in code itself,
     * not in a nested result.
     */
    public com.baidu.pcs.OperationResult deleteRecords( List<String> cloudPathList) {
        boolean needRetry = false;
        com.baidu.pcs.OperationResult deleteResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                deleteResponse = new com.baidu.pcs.OperationResult();
                deleteResponse.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);
            deleteResponse = cloudApi.deleteFiles(cloudPathList);

            if(deleteResponse.code == 110 && !retried){
                AccessToken newAccessToken = refreshConfig();
                if(newAccessToken != null){
                    retried = true;
                    needRetry = true;
                }
            }
        } while (needRetry);
        return deleteResponse;
    }

    public com.baidu.pcs.FileMetaResult uploadFile(String fileName, String cloudPath, final ProgressListener listener) {
        boolean needRetry = false;
        com.baidu.pcs.FileMetaResult uploadResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // Resolves fileName inside the app's private files directory, so it must be a plain
            // name without path separators; moveFile receives the resulting absolute path.
            String localPath = context.getFileStreamPath(fileName).getAbsolutePath();

            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                uploadResponse = new com.baidu.pcs.FileMetaResult();
                uploadResponse.result.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);

            // The anonymous listener adapts the PcsClient callback to this class's
            // ProgressListener; a null listener only silences progress and does not change the
            // transfer.
            uploadResponse = cloudApi.moveFile(localPath, cloudPath, new com.baidu.pcs.ProgressListener() {

                @Override
                public void onProgress(long current, long total) {
                   if(listener != null){
                       listener.onProgress(current,total);
                   }
                }

                @Override
                public long getProgressInterval() {
                    return 100;
                }

                @Override
                public boolean toContinue() {
                    // A cancel() made during the transfer stops it the next time the PcsClient
                    // asks; otherwise the base class decides.
                    if(canceled){
                        return false;
                    }
                    return super.toContinue();
                }
            });
            if(uploadResponse.result.code == 110 && !retried){
                AccessToken newAccessToken = refreshConfig();
                if(newAccessToken != null){
                    retried = true;
                    needRetry = true;
                }
            }
        } while (needRetry);
        return uploadResponse;
    }

    /**
     * Same handling as uploadFile. The status is in code, as in deleteRecords.
     */
    public com.baidu.pcs.OperationResult downloadFile(String cloudPath, String targetPath, final ProgressListener listener) {
        boolean needRetry = false;
        com.baidu.pcs.OperationResult downloadResponse;
        do {
            if (needRetry == true) {
                needRetry = false;
            }
            // targetPath is likewise resolved in the private files directory, and the download is
            // written to that absolute path.
            String localPath = context.getFileStreamPath(targetPath).getAbsolutePath();
            // get the cloud token

            String accessToken = tokenStore.getAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                downloadResponse = new com.baidu.pcs.OperationResult();
                downloadResponse.code = 110;
                break;
            }
            cloudApi.setAccessToken(accessToken);

            downloadResponse = cloudApi.downloadFile(cloudPath, localPath, new com.baidu.pcs.ProgressListener() {

                @Override
                public void onProgress(long current, long total) {
                    if (listener != null) {
                        listener.onProgress(current, total);
                    }
                }

                @Override
                public long getProgressInterval() {
                    return 100;
                }

                @Override
                public boolean toContinue() {
                    if (canceled) {
                        return false;
                    }
                    return super.toContinue();
                }
            });
            // As in uploadFile, a retry after refresh repeats the whole transfer with the new
            // token.
            if (downloadResponse.code == 110 && !retried) {
                AccessToken newAccessToken = refreshConfig();
                if (newAccessToken != null) {
                    retried = true;
                    needRetry = true;
                }
            }
        } while (needRetry);
        return downloadResponse;
    }

    /**
     * refresh the account token
     */
    private AccessToken refreshConfig() {
        // Requests a new token pair with the stored refresh token and account id. On success both
        // tokens are saved, so the caller's next loop pass reads the fresh access token from
        // prefs; on null nothing is stored and the caller returns its 110 response.
        AccessTokenEngine accessToken = new AccessTokenEngine(context);
        AccessToken token = accessToken.requestAccessToken(tokenStore.getAccountRefreshToken(),tokenStore.getBaiduAccountId());
        //already request new token
        if(token != null){
            tokenStore.setAccountAccessToken(token.accessToken);
            tokenStore.setAccountRefreshToken(token.refreshToken);
        }
        return token;
    }
}
