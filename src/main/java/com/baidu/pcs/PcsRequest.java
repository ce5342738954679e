package com.baidu.pcs;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the storage requests: the access token, the parameter encoding, the HTTP call and the parsing of the
 * server's JSON answers. The server address is the setting "pcs.server" (a system property) when it is set.
 */
abstract class PcsRequest {
    static final String FILE_URL = "https://pcs.baidu.com/rest/2.0/pcs/file?";

    protected String charset = "UTF-8";

    private String accessToken;

    public final void setAccessToken(String token) {
        accessToken = token;
    }

    protected final String getAccessToken() {
        return accessToken;
    }

    protected final String encodeParams(List params) {
        return URLEncodedUtils.format(params, charset);
    }

    /** The paths as the body parameter name={"list":[{"path":...}]}. */
    protected final List buildListParams(List paths, String name) {
        JSONArray list = new JSONArray();
        try {
            for (Object path : paths) {
                list.put(new JSONObject().put("path", path));
            }
            return java.util.Collections.singletonList(new BasicNameValuePair(name, new JSONObject().put("list", list).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected final HttpResult execute(HttpRequestBase request) {
        HttpResult result = new HttpResult();
        String server = System.getProperty("pcs.server");
        if (server != null && server.length() > 0) {
            URI uri = request.getURI();
            request.setURI(URI.create(server + uri.getRawPath() + "?" + uri.getRawQuery()));
        }
        try {
            result.response = new DefaultHttpClient().execute(request);
        } catch (IOException e) {
            result.errorMessage = e.getMessage();
        }
        return result;
    }

    /** Reads the body once: a JSON object, or null when it is not one. */
    protected final JSONObject readJson(HttpResponse response) {
        try {
            return new JSONObject(EntityUtils.toString(response.getEntity(), charset));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The code and message of an answer: error_code and error_msg, or 0 when the answer carries no error. */
    protected final OperationResult parseResult(JSONObject json) {
        OperationResult result = new OperationResult();
        if (json != null) {
            result.code = json.optInt("error_code", 0);
            result.message = json.optString("error_msg", null);
        }
        return result;
    }

    protected final OperationResult parseResult(HttpResponse response) {
        return parseResult(readJson(response));
    }

    protected final FileInfo parseFileInfo(JSONObject item) {
        FileInfo info = new FileInfo();
        info.path = item.optString("path", null);
        info.size = item.optLong("size");
        info.modifiedTime = item.optLong("mtime");
        info.createTime = item.optLong("ctime");
        info.md5 = item.optString("md5", null);
        info.fileId = item.optLong("fs_id");
        info.isDir = item.optInt("isdir") == 1;
        return info;
    }

    /** An answer holding one file's data: the object itself, or the first item of its "list". */
    protected final FileMetaResult parseFileMeta(HttpResult httpResult) {
        FileMetaResult result = new FileMetaResult();
        result.result.message = httpResult.errorMessage;
        if (httpResult.response != null) {
            JSONObject json = readJson(httpResult.response);
            result.result = parseResult(json);
            JSONArray list = json == null ? null : json.optJSONArray("list");
            if (result.result.code == 0 && json != null) {
                result.info = parseFileInfo(list != null && list.length() > 0 ? list.optJSONObject(0) : json);
            }
        }
        return result;
    }

    protected final List<FileInfo> parseFileList(JSONObject json) {
        List<FileInfo> files = new java.util.ArrayList<FileInfo>();
        JSONArray list = json == null ? null : json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            files.add(parseFileInfo(list.optJSONObject(i)));
        }
        return files;
    }
}
