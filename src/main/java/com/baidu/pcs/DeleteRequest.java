/*
 * Deletes one or more remote PCS files in a single POST. The method and access token go in the URL
 * query, and the path list goes into a form-encoded body built by buildListParams under the name
 * param.
 */
package com.baidu.pcs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

final class DeleteRequest extends PcsRequest {

    public final OperationResult deleteFiles(List srcPaths) {
        OperationResult result = new OperationResult();
        // A null or empty list returns the default result with code -1, and no request is sent.
        if (srcPaths == null || srcPaths.size() <= 0) {
            return result;
        }

        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("method", "delete"));
        paramList.add(new BasicNameValuePair("access_token", getAccessToken()));

        String url = "https://pcs.baidu.com/rest/2.0/pcs/file?" + encodeParams(paramList);
        List bodyList = buildListParams(srcPaths, "param");
        HttpPost request = new HttpPost(url);
        try {
            request.setEntity(new UrlEncodedFormEntity(bodyList, charset));
            HttpResult httpResult = execute(request);
            if (httpResult != null) {
                // The transport error message is kept unless a response arrives; in that case the
                // result from parseResult replaces the whole object.
                result.message = httpResult.errorMessage;

                if (httpResult.response != null) {
                    // Make sure the server response is not null
                    result = super.parseResult(httpResult.response);
                }
            }
        } catch (UnsupportedEncodingException e) {
            result.message = e.getMessage();
        }

        return result;
    }
}
