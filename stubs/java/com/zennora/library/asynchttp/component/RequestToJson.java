/*
 * Stand-in for the maker's HTTP library (see AsyncHttp): a GET whose query is built from the parameters when it
 * is sent, and whose JSON answer is mapped to the given class.
 */
package com.zennora.library.asynchttp.component;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestToJson<T> extends BaseRequest {

    private final String url;
    private final HttpMethod method;
    private final Class<T> responseType;
    private final JsonAsyncHttpResponse<T> handler;
    private final Map<String, Object> params;

    private String sentUrl;
    private int statusCode;
    private String body;
    private T deserializeObject;

    private RequestToJson(Builder<T> b) {
        url = b.url;
        method = b.method;
        responseType = b.responseType;
        handler = b.handler;
        params = b.params;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getDeserializeObject() {
        return deserializeObject;
    }

    String buildUrl() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        if (query.length() == 0) {
            return url;
        }
        String joint = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + joint + query;
    }

    @Override
    public void execute(ObjectMapper mapper) {
        sentUrl = buildUrl();
        statusCode = 0;
        body = null;
        deserializeObject = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(sentUrl).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            statusCode = conn.getResponseCode();
            InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                in.close();
                body = out.toString(StandardCharsets.UTF_8);
            }
            if (statusCode == 200 && body != null) {
                deserializeObject = mapper.readValue(body, responseType);
            }
        } catch (Exception e) {
            deserializeObject = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void deliver() {
        if (handler == null) {
            return;
        }
        if (statusCode == 200 && deserializeObject != null) {
            handler.onSuccess(this);
        } else {
            handler.onFailure(this);
        }
    }

    @Override
    public String toString() {
        return "RequestToJson{" + method + " " + (sentUrl != null ? sentUrl : url) + " -> " + statusCode + "}";
    }

    public static class Builder<T> {
        private final String url;
        private final HttpMethod method;
        private final Class<T> responseType;
        private final JsonAsyncHttpResponse<T> handler;
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder(String url, HttpMethod method, Class<T> responseType, JsonAsyncHttpResponse<T> handler) {
            this.url = url;
            this.method = method;
            this.responseType = responseType;
            this.handler = handler;
        }

        public Builder<T> addParameter(Map<String, Object> parameters) {
            params.putAll(parameters);
            return this;
        }

        public RequestToJson<T> build() {
            return new RequestToJson<>(this);
        }
    }
}
