/*
 * Entry point for PCS file operations: it keeps one access token and, on each call, builds a fresh
 * request object, gives it the token and returns that request's result unchanged. The token starts
 * null and is read at call time, so a setAccessToken call reaches only operations started after
 * it. Each operation is independent, and no request object is reused between calls.
 */
package com.baidu.pcs;

import java.util.List;

public final class PcsClient {
    private String accessToken;

    public PcsClient() {
        accessToken = null;
    }

    public final OperationResult downloadFile(String srcPath, String destPath, ProgressListener progressListener) {
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setAccessToken(accessToken);
        return downloadRequest.download(srcPath, destPath, progressListener);
    }
    
    public final FileMetaResult getFileMeta(String srcPath) {
        FileMetaRequest metaRequest = new FileMetaRequest();
        metaRequest.setAccessToken(accessToken);
        return metaRequest.getFileMeta(srcPath);
    }
    
    public final ListResult getFileMetas(List paths) {
        FileMetasRequest metasRequest = new FileMetasRequest();
        metasRequest.setAccessToken(accessToken);
        return metasRequest.getFileMetas(paths);
    }
    
    /**
     * The progress listener is passed through, and the call returns file metadata rather than a
     * bare status.
     */
    public final FileMetaResult moveFile(String srcPath, String destPath, ProgressListener progressListener) {
        MoveRequest moveRequest = new MoveRequest();
        moveRequest.setAccessToken(accessToken);
        return moveRequest.move(srcPath, destPath, progressListener);
    }
    
    /**
     * The folder, the key and the index type are passed to SearchRequest exactly as given.
     */
    public final SearchResult searchFiles(String folder, String key, String indexType) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setAccessToken(accessToken);
        return searchRequest.search(folder, key, indexType);
    }
    
    public final OperationResult deleteFiles(List srcPaths) {
        DeleteRequest deleteRequest = new DeleteRequest();
        deleteRequest.setAccessToken(accessToken);
        return deleteRequest.deleteFiles(srcPaths);
    }
    
    public final void setAccessToken(String token) {
        accessToken = token;
    }
}
