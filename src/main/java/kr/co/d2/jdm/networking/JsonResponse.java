/*
 * Adapts the async HTTP callback so that success and failure both log the response text under this
 * class's tag and then go to the one abstract onCompleted. Subclasses then handle either outcome
 * in a single place, with the same response object in both cases.
 */
package kr.co.d2.jdm.networking;

import com.zennora.library.asynchttp.component.JsonAsyncHttpResponse;
import com.zennora.library.asynchttp.component.RequestToJson;

import com.d2.tripnbuy.library.util.D2Log;

/**
 * 통신 결과 성공, 실패에 따른 처리
 */
public abstract class JsonResponse implements JsonAsyncHttpResponse
{
    private final String TAG = JsonResponse.class.getSimpleName();

    @Override
    public void onSuccess(RequestToJson response)
    {
        D2Log.i(TAG, response.toString());
        onCompleted(response);
    }

    @Override
    public void onFailure(RequestToJson response)
    {
        D2Log.i(TAG, response.toString());
        onCompleted(response);
    }

    /**
     * 통신 성공, 실패와 상관없이 해당 메소드를 수행함
     */
    @Override
    public abstract void onCompleted(RequestToJson response);
}
