/* Stand-in for the maker's HTTP library (see AsyncHttp): the handler of one request. */
package com.zennora.library.asynchttp.component;

public interface JsonAsyncHttpResponse<T> {
    void onSuccess(RequestToJson<T> request);

    void onFailure(RequestToJson<T> request);

    void onCompleted(RequestToJson<T> request);
}
