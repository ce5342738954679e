/*
 * Streams a remote PCS file to a local path over HTTP GET. download checks that both paths are
 * non-empty, builds the stream URL from the method, the token and the path, and hands the request
 * to downloadToFile. That method writes the response body in 50 KB chunks, reports progress to the
 * listener and lets the listener cancel. A non-200 reply goes to parseResult instead, and any
 * non-zero final code deletes the local file.
 */
package com.baidu.pcs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

final class DownloadRequest extends PcsRequest {

    /**
     * Code 0 is set only after the whole body has been written and synced; otherwise the code
     * stays at the default -1 or takes the value set by parseResult.
     */
    private OperationResult downloadToFile(HttpRequestBase request, String savePath, ProgressListener progressListener) {
        OperationResult result = new OperationResult();
        try {
            HttpResult httpResult = execute(request);
            if (httpResult != null) {
                result.message = httpResult.errorMessage;

                if (httpResult.response != null) {
                    long contentLength = 0L;
                    long downloadedBytes = 0L;

                    Header[] headers = httpResult.response.getHeaders("Content-Length");
                    if (headers.length > 0) {
                        // When the header is absent, contentLength stays 0, which the loop treats
                        // as an unknown size.
                        contentLength = Long.valueOf(headers[0].getValue());
                    }

                    if (HttpStatus.SC_OK == httpResult.response.getStatusLine().getStatusCode()) {
                        RandomAccessFile outputFile = new RandomAccessFile(savePath, "rw");
                        // Truncating first ensures no bytes from an older, longer file remain
                        // after the new data.
                        outputFile.setLength(0L);
                        InputStream responseStream = httpResult.response.getEntity().getContent();
                        if (responseStream != null) {
                            byte[] buffer = new byte[50 * 1024];
                            boolean bOperationOK = true;
                            while (true) {
                                int readBytes = responseStream.read(buffer, 0, buffer.length);
                                // A read of 0 or -1 ends the loop.
                                if (readBytes <= 0)
                                    break;

                                // Write the bits to the file
                                outputFile.write(buffer, 0, readBytes);
                                downloadedBytes += (long) readBytes;
                                if (progressListener != null) {
                                    // While the size is unknown or not yet reached, progress is
                                    // sent subject to the interval check and the listener may
                                    // cancel. Once downloadedBytes reaches contentLength, progress
                                    // is always sent and the listener is not asked whether to
                                    // continue.
                                    if (contentLength <= 0L || downloadedBytes < contentLength) {
                                        long minInterval = progressListener.getProgressInterval();
                                        long nowTime = System.currentTimeMillis();
                                        // Subtracting 0 leaves the current epoch time, so this
                                        // check passes whenever the interval is smaller than the
                                        // current time in milliseconds.
                                        if (nowTime - 0L > minInterval) {
                                            progressListener.onProgress(downloadedBytes, contentLength);
                                        }

                                        if (!progressListener.toContinue()) {
                                            bOperationOK = false;
                                            break;
                                        }
                                    } else {
                                        progressListener.onProgress(downloadedBytes, contentLength);
                                    }
                                }
                            }

                            // A cancelled download gets code -1, so its partial file is removed
                            // below.
                            if (bOperationOK) {
                                // Flush the file buffers and writes all buffered
                                // data to the disk
                                outputFile.getFD().sync();
                                result.code = 0;
                            } else {
                                // User cancels the operation
                                result.code = -1;
                                result.message = "User stops downloading";
                            }

                            outputFile.close();
                        }
                    } else {
                        result = super.parseResult(httpResult.response);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            result.message = e.getMessage();
        } catch (IOException e) {
            result.message = e.getMessage();
        }

        // Cancellation, I/O errors and a missing response all leave the code at -1, so the file is
        // removed; for a non-200 reply it depends on the code that parseResult sets.
        if (result.code != 0) {
            File incompleteFile = new File(savePath);
            if (incompleteFile.exists()) {
                // Delete the incomplete file due to exception or failure
                incompleteFile.delete();
            }
        }

        return result;
    }
    
    public final OperationResult download(String srcPath, String destPath, ProgressListener progressListener) 
    {
        // Stays null when either path is null or empty, and is then replaced by a default result
        // with code -1.
        OperationResult result = null;
        if (srcPath != null
                && destPath != null
                && srcPath.length() > 0
                && destPath.length() > 0) {
            List paramList = new ArrayList();
            paramList.add(new BasicNameValuePair("method", "download"));
            paramList.add(new BasicNameValuePair("access_token", getAccessToken()));
            paramList.add(new BasicNameValuePair("path", srcPath));

            String url = "https://pcs.baidu.com/rest/2.0/pcs/stream?" + encodeParams(paramList);
            result = downloadToFile(new HttpGet(url), destPath, progressListener);
        }
        
        if (result == null) {
            result = new OperationResult();
        }
        
        return result;
    }
}
