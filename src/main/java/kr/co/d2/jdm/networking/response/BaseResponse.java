package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 통신시 기본 형태 리턴값 파싱 클래스
 */
public class BaseResponse<T>
{
    /**
     * Payload of the common envelope sits under the "data" key.
     */
    @JsonProperty("data")
    private T response;

    /**
     * Null when "data" is absent.
     */
    public T getResponse()
    {
        return response;
    }
}
