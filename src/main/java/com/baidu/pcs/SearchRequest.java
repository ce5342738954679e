package com.baidu.pcs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lists the files in a folder; with a key, only those whose name holds it.
 */
final class SearchRequest extends PcsRequest {

    public final SearchResult search(String folder, String key, String indexType) {
        SearchResult result = new SearchResult();
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("method", key == null ? "list" : "search"));
        paramList.add(new BasicNameValuePair("access_token", getAccessToken()));
        paramList.add(new BasicNameValuePair("path", folder));
        if (key != null) {
            paramList.add(new BasicNameValuePair("wd", key));
        }
        HttpResult httpResult = execute(new HttpGet(FILE_URL + encodeParams(paramList)));
        result.status.message = httpResult.errorMessage;
        if (httpResult.response != null) {
            JSONObject json = readJson(httpResult.response);
            result.status = parseResult(json);
            result.results = parseFileList(json);
        }
        return result;
    }
}
