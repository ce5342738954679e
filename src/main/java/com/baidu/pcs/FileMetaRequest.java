package com.baidu.pcs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Makes the entry at a path (the backup's "unfinished" marker) and answers its data.
 */
final class FileMetaRequest extends PcsRequest {

    public final FileMetaResult getFileMeta(String path) {
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("method", "mkdir"));
        paramList.add(new BasicNameValuePair("access_token", getAccessToken()));
        paramList.add(new BasicNameValuePair("path", path));
        return parseFileMeta(execute(new HttpPost(FILE_URL + encodeParams(paramList))));
    }
}
