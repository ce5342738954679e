package com.baidu.pcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the local file srcPath to destPath on the server (overwriting it) and answers the new file's data. The
 * listener hears of the bytes sent and may stop the upload.
 */
final class MoveRequest extends PcsRequest {

    public final FileMetaResult move(String srcPath, String destPath, final ProgressListener progressListener) {
        final File file = new File(srcPath);
        if (!file.isFile() || destPath == null || destPath.length() == 0) {
            return new FileMetaResult();
        }
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("method", "upload"));
        paramList.add(new BasicNameValuePair("access_token", getAccessToken()));
        paramList.add(new BasicNameValuePair("path", destPath));
        paramList.add(new BasicNameValuePair("ondup", "overwrite"));
        HttpPost request = new HttpPost(FILE_URL + encodeParams(paramList));
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new FileBody(file) {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        if (progressListener != null) {
                            progressListener.onProgress(sent, file.length());
                            if (!progressListener.toContinue()) {
                                throw new IOException("User stops uploading");
                            }
                        }
                    }
                } finally {
                    in.close();
                }
            }
        });
        request.setEntity(entity);
        return parseFileMeta(execute(request));
    }
}
