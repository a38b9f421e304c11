/*
 * Base callback for the asynchronous JSON requests: success and failure both log the request
 * through D2Log and then pass it to the same onCompleted, which subclasses implement. Because both
 * paths end there, onCompleted has to inspect requestToJson itself to tell a failed request from a
 * successful one.
 */
package com.d2.tripnbuy.library.http.response;

import com.d2.tripnbuy.library.util.D2Log;
import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;

public abstract class JsonResponse<T> implements JsonAsyncHttpResponse<T> {
    private final String TAG = JsonResponse.class.getSimpleName();
    @Override
    public void onSuccess(RequestToJson<T> requestToJson) {
        D2Log.i(TAG, requestToJson.toString());

        onCompleted(requestToJson);
    }

    @Override
    public void onFailure(RequestToJson<T> requestToJson) {
        D2Log.i(TAG, requestToJson.toString());

        onCompleted(requestToJson);
    }

    @Override
    public abstract void onCompleted(RequestToJson<T> requestToJson);
}
