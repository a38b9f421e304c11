package kr.co.d2.jdm.networking.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import kr.co.d2.jdm.networking.response.data.BannerData;

/**
 * 배너 리스트 통신 시 결과 파싱 클래스
 */
public class BannerListResponse
{
    /**
     * The "banner_1" key holds the full-screen popup banner.
     */
    @JsonProperty("banner_1")
    private BannerData fullPopUp;

    /**
     * Null when the key is absent.
     */
    public BannerData getFullPopUp()
    {
        return fullPopUp;
    }
}
