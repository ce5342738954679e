package com.baidu.pcs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames files: each KeyValue moves the file at key to the name in value (in the same folder when value is a bare
 * name). The entries of the answer are KeyValues of the old and the new path.
 */
final class FileMetasRequest extends PcsRequest {

    public final ListResult getFileMetas(List renames) {
        ListResult result = new ListResult();
        if (renames == null || renames.size() <= 0) {
            return result;
        }
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("method", "move"));
        paramList.add(new BasicNameValuePair("access_token", getAccessToken()));
        JSONArray list = new JSONArray();
        try {
            for (Object o : renames) {
                KeyValue rename = (KeyValue) o;
                String to = rename.value.startsWith("/") ? rename.value
                        : rename.key.substring(0, rename.key.lastIndexOf('/') + 1) + rename.value;
                list.put(new JSONObject().put("from", rename.key).put("to", to));
            }
            HttpPost request = new HttpPost(FILE_URL + encodeParams(paramList));
            request.setEntity(new UrlEncodedFormEntity(Collections.singletonList(
                    new BasicNameValuePair("param", new JSONObject().put("list", list).toString())), charset));
            HttpResult httpResult = execute(request);
            result.status.message = httpResult.errorMessage;
            if (httpResult.response != null) {
                JSONObject json = readJson(httpResult.response);
                result.status = parseResult(json);
                JSONObject extra = json == null ? null : json.optJSONObject("extra");
                JSONArray moved = extra == null ? null : extra.optJSONArray("list");
                result.entries = new ArrayList();
                for (int i = 0; moved != null && i < moved.length(); i++) {
                    KeyValue entry = new KeyValue();
                    entry.key = moved.optJSONObject(i).optString("from");
                    entry.value = moved.optJSONObject(i).optString("to");
                    result.entries.add(entry);
                }
            }
        } catch (JSONException e) {
            result.status.message = e.getMessage();
        } catch (UnsupportedEncodingException e) {
            result.status.message = e.getMessage();
        }
        return result;
    }
}
